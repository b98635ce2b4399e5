package stubs.cloud;

/** Cloud stand-in: the part of the app named by the class; filled by its issue. */
public class Profile {

    static void register() {
    }
}
