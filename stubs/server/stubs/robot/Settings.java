package stubs.robot;

/** Robot stand-in: the part of the app named by the class; filled by its issue. */
public class Settings {

    static void register() {
    }
}
