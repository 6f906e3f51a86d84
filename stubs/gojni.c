/*
 * Stand-in for the native core's config bindings (libgojni), loaded by go.Seq.
 * Objects are sets of named fields behind integer handles, counted by go.Seq's references;
 * Config.setup records its paths; Config.buildRalsavoConfigFromOsase2String turns a profile
 * into the core's JSON config.
 *
 * A profile is lines of key=value: server, port, password, protocol, mtu, dns, and address,
 * route and exclude, which may repeat. An empty profile gives the default config; a line
 * without '=', an unknown key or a bad number is refused with IllegalArgumentException.
 * The numeric option (osaseMap) is not read by this stand-in.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    const char *name;
    jlong number;
    char *text;
} field;

typedef struct {
    int refs;
    int count;
    field fields[8];
} object;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static object **objects; /* handle n names objects[n - 1] */
static int capacity;
static char *setup_paths[3];
static int ca_bypass;

static object *find(jint ref) {
    return ref >= 1 && ref <= capacity ? objects[ref - 1] : NULL;
}

static jint new_object(void) {
    pthread_mutex_lock(&lock);
    int index = 0;
    while (index < capacity && objects[index] != NULL) {
        index++;
    }
    if (index == capacity) {
        capacity = capacity * 2 + 16;
        objects = realloc(objects, capacity * sizeof(object *));
        memset(objects + index, 0, (capacity - index) * sizeof(object *));
    }
    objects[index] = calloc(1, sizeof(object));
    objects[index]->refs = 1;
    pthread_mutex_unlock(&lock);
    return index + 1;
}

/* The named field of the object behind a proxy's refnum; called under the lock. */
static field *slot(JNIEnv *env, jobject self, const char *name) {
    jclass type = (*env)->GetObjectClass(env, self);
    object *target = find((*env)->GetIntField(env, self, (*env)->GetFieldID(env, type, "refnum", "I")));
    for (int index = 0; index < target->count; index++) {
        if (strcmp(target->fields[index].name, name) == 0) {
            return &target->fields[index];
        }
    }
    target->fields[target->count].name = name;
    return &target->fields[target->count++];
}

JNIEXPORT void JNICALL Java_go_Seq_incRef(JNIEnv *env, jclass type, jint ref) {
    pthread_mutex_lock(&lock);
    object *target = find(ref);
    if (target != NULL) {
        target->refs++;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_go_Seq_decRef(JNIEnv *env, jclass type, jint ref) {
    pthread_mutex_lock(&lock);
    object *target = find(ref);
    if (target != NULL && --target->refs == 0) {
        for (int index = 0; index < target->count; index++) {
            free(target->fields[index].text);
        }
        free(target);
        objects[ref - 1] = NULL;
    }
    pthread_mutex_unlock(&lock);
}

#define NEW(cls) \
    JNIEXPORT jint JNICALL Java_io_ralsavo_core_config_##cls##__1_1New(JNIEnv *env, jclass type) { \
        return new_object(); \
    }

#define NUMBER(cls, name, type) \
    JNIEXPORT type JNICALL Java_io_ralsavo_core_config_##cls##_get##name(JNIEnv *env, jobject self) { \
        pthread_mutex_lock(&lock); \
        type value = (type) slot(env, self, #name)->number; \
        pthread_mutex_unlock(&lock); \
        return value; \
    } \
    JNIEXPORT void JNICALL Java_io_ralsavo_core_config_##cls##_set##name(JNIEnv *env, jobject self, type value) { \
        pthread_mutex_lock(&lock); \
        slot(env, self, #name)->number = value; \
        pthread_mutex_unlock(&lock); \
    }

/* Strings are Go strings: an unset or null one reads as "". */
#define TEXT(cls, name) \
    JNIEXPORT jstring JNICALL Java_io_ralsavo_core_config_##cls##_get##name(JNIEnv *env, jobject self) { \
        pthread_mutex_lock(&lock); \
        field *target = slot(env, self, #name); \
        jstring value = (*env)->NewStringUTF(env, target->text != NULL ? target->text : ""); \
        pthread_mutex_unlock(&lock); \
        return value; \
    } \
    JNIEXPORT void JNICALL Java_io_ralsavo_core_config_##cls##_set##name(JNIEnv *env, jobject self, jstring value) { \
        char *text = copy(env, value); \
        pthread_mutex_lock(&lock); \
        field *target = slot(env, self, #name); \
        free(target->text); \
        target->text = text; \
        pthread_mutex_unlock(&lock); \
    }

static char *copy(JNIEnv *env, jstring value) {
    if (value == NULL) {
        return strdup("");
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *text = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return text;
}

NEW(ConfigOptions)
NUMBER(ConfigOptions, ActiveSaasID, jlong)
NUMBER(ConfigOptions, IntelligentDiversion, jboolean)
NUMBER(ConfigOptions, RemoteDNS, jboolean)

NEW(InboundOptions)
NUMBER(InboundOptions, EnableTun, jboolean)
NUMBER(InboundOptions, StrictRoute, jboolean)

NEW(Outbounds)
NUMBER(Outbounds, ID, jlong)
TEXT(Outbounds, Name)
TEXT(Outbounds, Password)

NEW(PopConnection)
NUMBER(PopConnection, ID, jlong)
NUMBER(PopConnection, IsOutboundProfile, jboolean)
TEXT(PopConnection, PopAddress)
TEXT(PopConnection, Protocol)
TEXT(PopConnection, TrojanPassword)
NUMBER(PopConnection, TrojanPort, jlong)

NEW(SaasAccelRule)
TEXT(SaasAccelRule, Address)
NUMBER(SaasAccelRule, ID, jlong)
TEXT(SaasAccelRule, Name)

NEW(SaasAccelRulePackage)
TEXT(SaasAccelRulePackage, CIDRUrl)
TEXT(SaasAccelRulePackage, DomainUrl)
NUMBER(SaasAccelRulePackage, ID, jlong)
TEXT(SaasAccelRulePackage, Name)
NUMBER(SaasAccelRulePackage, Version, jlong)

NEW(SaasResponse)
NUMBER(SaasResponse, ID, jlong)
NUMBER(SaasResponse, IsAppGlobalAccel, jboolean)
TEXT(SaasResponse, Name)

JNIEXPORT void JNICALL Java_io_ralsavo_core_config_Config__1init(JNIEnv *env, jclass type) {
    pthread_mutex_lock(&lock);
    if (objects == NULL) {
        capacity = 64;
        objects = calloc(capacity, sizeof(object *));
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_io_ralsavo_core_config_Config_setup(JNIEnv *env, jclass type,
        jstring basePath, jstring workingPath, jstring tempPath, jboolean caBypass) {
    jstring paths[3] = {basePath, workingPath, tempPath};
    pthread_mutex_lock(&lock);
    for (int index = 0; index < 3; index++) {
        free(setup_paths[index]);
        setup_paths[index] = copy(env, paths[index]);
    }
    ca_bypass = caBypass;
    pthread_mutex_unlock(&lock);
}

/* A growing text buffer. */
typedef struct {
    char *text;
    size_t length;
    size_t size;
} buffer;

static void append(buffer *out, const char *format, ...) {
    va_list args;
    va_start(args, format);
    int needed = vsnprintf(NULL, 0, format, args);
    va_end(args);
    if (out->length + needed + 1 > out->size) {
        out->size = (out->length + needed + 1) * 2;
        out->text = realloc(out->text, out->size);
    }
    va_start(args, format);
    vsnprintf(out->text + out->length, out->size - out->length, format, args);
    va_end(args);
    out->length += needed;
}

static void quoted(buffer *out, const char *text) {
    append(out, "\"");
    for (; *text != '\0'; text++) {
        if (*text == '"' || *text == '\\') {
            append(out, "\\%c", *text);
        } else if ((unsigned char) *text < 0x20) {
            append(out, "\\u%04x", *text);
        } else {
            append(out, "%c", *text);
        }
    }
    append(out, "\"");
}

/* A growing list of profile values. */
typedef struct {
    const char **items;
    int count;
    int size;
} list;

static void add(list *values, const char *item) {
    if (values->count == values->size) {
        values->size = values->size * 2 + 8;
        values->items = realloc(values->items, values->size * sizeof(char *));
    }
    values->items[values->count++] = item;
}

static void quoted_list(buffer *out, const list *values) {
    append(out, "[");
    for (int index = 0; index < values->count; index++) {
        if (index > 0) {
            append(out, ",");
        }
        quoted(out, values->items[index]);
    }
    append(out, "]");
}

static int number(const char *text, long *value) {
    char *end;
    *value = strtol(text, &end, 10);
    return *text != '\0' && *end == '\0' && *value > 0;
}

static char *trim(char *text) {
    while (*text == ' ' || *text == '\t') {
        text++;
    }
    char *end = text + strlen(text);
    while (end > text && (end[-1] == ' ' || end[-1] == '\t' || end[-1] == '\r')) {
        *--end = '\0';
    }
    return text;
}

JNIEXPORT jstring JNICALL Java_io_ralsavo_core_config_Config_buildRalsavoConfigFromOsase2String(JNIEnv *env,
        jclass type, jstring config, jstring cacheDir, jlong osaseMap) {
    char *profile = copy(env, config);
    char *cache = copy(env, cacheDir);
    const char *server = "", *password = "", *protocol = "trojan", *dns = "1.1.1.1";
    long port = 443, mtu = 9000;
    list addresses = {NULL, 0, 0}, routes = {NULL, 0, 0}, excludes = {NULL, 0, 0};
    const char *error = NULL;
    char *rest = profile, *line;
    while (error == NULL && (line = strsep(&rest, "\n")) != NULL) {
        line = trim(line);
        if (*line == '\0') {
            continue;
        }
        char *value = strchr(line, '=');
        if (value == NULL) {
            error = line;
            break;
        }
        *value++ = '\0';
        char *key = trim(line);
        value = trim(value);
        list *target = strcmp(key, "address") == 0 ? &addresses
            : strcmp(key, "route") == 0 ? &routes
            : strcmp(key, "exclude") == 0 ? &excludes : NULL;
        if (target != NULL) {
            add(target, value);
        } else if (strcmp(key, "server") == 0) {
            server = value;
        } else if (strcmp(key, "password") == 0) {
            password = value;
        } else if (strcmp(key, "protocol") == 0) {
            protocol = value;
        } else if (strcmp(key, "dns") == 0) {
            dns = value;
        } else if (!((strcmp(key, "port") == 0 && number(value, &port))
                || (strcmp(key, "mtu") == 0 && number(value, &mtu)))) {
            error = key;
        }
    }
    jstring result = NULL;
    if (error != NULL) {
        char message[256];
        snprintf(message, sizeof message, "bad profile line: %s", error);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), message);
    } else {
        if (addresses.count == 0) {
            add(&addresses, "172.19.0.1/30");
        }
        buffer out = {NULL, 0, 0};
        append(&out, "{\"log\":{\"level\":\"info\"},\"dns\":{\"servers\":[{\"tag\":\"dns-remote\",\"address\":");
        quoted(&out, dns);
        append(&out, ",\"detour\":\"proxy\"}]},\"inbounds\":[{\"type\":\"tun\",\"tag\":\"tun-in\",\"mtu\":%ld,\"inet4_address\":", mtu);
        quoted_list(&out, &addresses);
        append(&out, ",\"auto_route\":true,\"route_address\":");
        quoted_list(&out, &routes);
        append(&out, ",\"route_exclude_address\":");
        quoted_list(&out, &excludes);
        append(&out, "}],\"outbounds\":[{\"type\":");
        quoted(&out, protocol);
        append(&out, ",\"tag\":\"proxy\",\"server\":");
        quoted(&out, server);
        append(&out, ",\"server_port\":%ld,\"password\":", port);
        quoted(&out, password);
        append(&out, "},{\"type\":\"direct\",\"tag\":\"direct\"}],\"route\":{\"final\":\"proxy\"},"
            "\"experimental\":{\"cache_file\":{\"enabled\":true,\"path\":");
        buffer path = {NULL, 0, 0};
        append(&path, "%s/osasecache.db", cache);
        quoted(&out, path.text);
        append(&out, "}}}");
        result = (*env)->NewStringUTF(env, out.text);
        free(out.text);
        free(path.text);
    }
    free(addresses.items);
    free(routes.items);
    free(excludes.items);
    free(profile);
    free(cache);
    return result;
}
