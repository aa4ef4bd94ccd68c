/* liblion: the native calls of com.fentedex.battery.util.AssistantUtil. */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static long long pathsize(const char *path) {
    struct stat st;
    if (lstat(path, &st) != 0) return 0;
    if (!S_ISDIR(st.st_mode)) return st.st_size;
    long long total = 0;
    DIR *dir = opendir(path);
    if (dir == NULL) return 0;
    struct dirent *entry;
    char child[PATH_MAX];
    while ((entry = readdir(dir)) != NULL) {
        if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0) continue;
        snprintf(child, sizeof child, "%s/%s", path, entry->d_name);
        total += pathsize(child);
    }
    closedir(dir);
    return total;
}

JNIEXPORT jlong JNICALL Java_com_fentedex_battery_util_AssistantUtil_getpathsize(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    long long size = pathsize(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return size / 1024;
}

/* Ends this process through android.os.Process.killProcess(myPid()). */
JNIEXPORT void JNICALL Java_com_fentedex_battery_util_AssistantUtil_killme(JNIEnv *env, jobject self, jint signal) {
    jclass process = (*env)->FindClass(env, "android/os/Process");
    jint pid = (*env)->CallStaticIntMethod(env, process, (*env)->GetStaticMethodID(env, process, "myPid", "()I"));
    (*env)->CallStaticVoidMethod(env, process, (*env)->GetStaticMethodID(env, process, "killProcess", "(I)V"), pid);
}
