/*
 * Stand-in for AllJoyn's native library liballjoyn_java, which no registry serves. CoreApp loads
 * it with System.loadLibrary; the Java side of the bus is the in-process stand-in in
 * stubs/alljoyn, so this library holds no code.
 */
typedef int alljoyn_java_stand_in;
