package stubs.robot;

/** Robot stand-in: the part of the app named by the class; filled by its issue. */
public class Call {

    static void register() {
    }
}
