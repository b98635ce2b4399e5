package com.dradevio.app.main.bean.resourcemanager;

public class AddGamesBeanTest {
}
