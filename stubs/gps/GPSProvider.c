/*
 * Stand-in for the GPS device and its driver, the GPSProvider library that GameGps loads: no
 * device is read. Each call of GameGps.getPos() reads "x y rot" (map units, heading in radians)
 * from a text file, named by the environment variable JNAV_GPS_FILE or else
 * stubs/gps/position.txt, so the car moves when the file is edited. errno is 0 for a good
 * reading and 1 when the file can't be read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_GameGps_getPos(JNIEnv *env, jobject obj)
{
    const char *path = getenv("JNAV_GPS_FILE");
    jclass cls = (*env)->GetObjectClass(env, obj);
    float x, y, rot;
    int error = 1;
    FILE *file = fopen(path ? path : "stubs/gps/position.txt", "r");

    if (file) {
        if (fscanf(file, "%f %f %f", &x, &y, &rot) == 3) {
            (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "x", "F"), x);
            (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "y", "F"), y);
            (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, "rot", "F"), rot);
            error = 0;
        }
        fclose(file);
    }
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, "errno", "I"), error);
}
