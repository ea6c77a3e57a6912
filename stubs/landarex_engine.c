/*
 * Stand-in for the native LandaRex drawing engine (a CAD system that is not rebuilt here).
 *
 * It implements the project's native methods by their JNI names, keeps one drawing in memory,
 * computes what can be computed from the inputs (geometry, view transform, lookups) and calls the
 * Java callbacks back through JNI. Its renderer is a stand-in too: what it would draw is printed
 * to standard output (through System.out), one line a primitive.
 *
 * Every object is a numbered record of typed values: a key, a type and a payload of doubles, a
 * long or a string. Drawing objects, result buffers, matrices and input handles all use it, so
 * the getters and setters below are one line each and the drawing saves to a plain text form.
 * Sections: core, start and callbacks, documents and view, drawing, objects, geometry, input,
 * database wrappers.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* ---------------------------------------------------------------- core */

#define PI 3.14159265358979323846
#define F(ret, cls, name, ...) JNIEXPORT ret JNICALL Java_com_LandaRex_##cls##_##name(JNIEnv *env, jclass cls_, ##__VA_ARGS__)

/* Value types: doubles, long, object id, string; result buffer items use the RT codes. */
enum { TD = 'D', TL = 'L', TI = 'I', TS = 'S' };
enum { RTREAL = 5001, RTPOINT = 5002, RTSHORT = 5003, RTANG = 5004, RTSTR = 5005,
       RT3DPOINT = 5009, RTLONG = 5010, RTDXF0 = 5020, RTID = -8000 };

typedef struct { char *k; int t; int n; double *d; jlong l; char *s; } Val;
typedef struct { char type[32]; int used, erased, db; jlong owner; Val *v; int nv; } Obj;

#define PAGE 4096
static Obj *pages[PAGE];
static jlong nextId = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int modified;

static Obj *slot(jlong id) {
    if (id <= 0 || id >= nextId || !pages[id / PAGE]) return NULL;
    return &pages[id / PAGE][id % PAGE];
}

/* The object of a live id, or NULL. */
static Obj *O(jlong id) {
    Obj *o = slot(id);
    return o && o->used && !o->erased ? o : NULL;
}

/* The object of a live id whose type starts with the given name, or NULL. */
static Obj *OT(jlong id, const char *type) {
    Obj *o = O(id);
    return o && strncmp(o->type, type, strlen(type)) == 0 ? o : NULL;
}

static jlong newObj(const char *type, int db) {
    pthread_mutex_lock(&lock);
    jlong id = nextId++;
    if (!pages[id / PAGE]) pages[id / PAGE] = calloc(PAGE, sizeof(Obj));
    Obj *o = &pages[id / PAGE][id % PAGE];
    snprintf(o->type, sizeof o->type, "%s", type);
    o->used = 1;
    o->db = db;
    if (db) modified = 1;
    pthread_mutex_unlock(&lock);
    return id;
}

static void erase(jlong id) {
    pthread_mutex_lock(&lock);
    Obj *o = O(id);
    if (o) {
        o->erased = 1;
        if (o->db) modified = 1;
    }
    pthread_mutex_unlock(&lock);
}

static char *dup(const char *s) { return s ? strcpy(malloc(strlen(s) + 1), s) : NULL; }

static void clearVal(Val *v) {
    free(v->d);
    free(v->s);
    v->d = NULL;
    v->s = NULL;
    v->n = 0;
    v->l = 0;
}

/* The first value under a key, or NULL. */
static Val *get(Obj *o, const char *k) {
    for (int i = 0; o && i < o->nv; i++)
        if (o->v[i].k && strcmp(o->v[i].k, k) == 0) return &o->v[i];
    return NULL;
}

/* The n-th value under a key (a list kept under one key), or NULL. */
static Val *nth(Obj *o, const char *k, int n) {
    for (int i = 0; o && i < o->nv; i++)
        if (o->v[i].k && strcmp(o->v[i].k, k) == 0 && n-- == 0) return &o->v[i];
    return NULL;
}

static int count(Obj *o, const char *k) {
    int n = 0;
    while (nth(o, k, n)) n++;
    return n;
}

static Val *append(Obj *o, const char *k, int t) {
    o->v = realloc(o->v, (o->nv + 1) * sizeof(Val));
    Val *v = &o->v[o->nv++];
    memset(v, 0, sizeof *v);
    v->k = dup(k);
    v->t = t;
    if (o->db) modified = 1;
    return v;
}

static void removeVal(Obj *o, Val *v) {
    clearVal(v);
    free(v->k);
    int i = v - o->v;
    memmove(v, v + 1, (o->nv - i - 1) * sizeof(Val));
    o->nv--;
    if (o->db) modified = 1;
}

/* Sets the value under a key, replacing what was there. */
static Val *put(Obj *o, const char *k, int t) {
    Val *v = get(o, k);
    if (!v) return append(o, k, t);
    clearVal(v);
    v->t = t;
    if (o->db) modified = 1;
    return v;
}

static void setD(Val *v, const double *d, int n) {
    free(v->d);
    v->d = malloc((n ? n : 1) * sizeof(double));
    if (n) memcpy(v->d, d, n * sizeof(double));
    v->n = n;
}

static int putD(jlong id, const char *k, const double *d, int n) {
    Obj *o = O(id);
    if (!o) return 0;
    setD(put(o, k, TD), d, n);
    return 1;
}

static int put1(jlong id, const char *k, double d) { return putD(id, k, &d, 1); }

static int putL(jlong id, const char *k, int t, jlong l) {
    Obj *o = O(id);
    if (!o) return 0;
    put(o, k, t)->l = l;
    return 1;
}

static int putS(jlong id, const char *k, const char *s) {
    Obj *o = O(id);
    if (!o) return 0;
    put(o, k, TS)->s = dup(s);
    return 1;
}

static double *getD(jlong id, const char *k, int *n) {
    Val *v = get(O(id), k);
    if (n) *n = v ? v->n : 0;
    return v ? v->d : NULL;
}

static double get1(jlong id, const char *k, double def) {
    int n;
    double *d = getD(id, k, &n);
    return n ? d[0] : def;
}

static jlong getL(jlong id, const char *k) {
    Val *v = get(O(id), k);
    return v ? v->l : 0;
}

static const char *getS(jlong id, const char *k) {
    Val *v = get(O(id), k);
    return v && v->s ? v->s : "";
}

/* A copy of an object with all its values; kids ("#") are copied too when deep. */
static jlong copyObj(jlong id, int deep) {
    Obj *src = O(id);
    if (!src) return 0;
    jlong nid = newObj(src->type, src->db);
    src = O(id);
    Obj *o = O(nid);
    o->owner = src->owner;
    for (int i = 0; i < src->nv; i++) {
        Val *s = &src->v[i];
        Val *v = append(o, s->k, s->t);
        v->l = s->l;
        v->s = dup(s->s);
        if (s->d) setD(v, s->d, s->n);
        if (deep && s->k && strcmp(s->k, "#") == 0) {
            v->l = copyObj(s->l, 1);
            O(v->l)->owner = nid;
            o = O(nid);
            src = O(id);
        }
    }
    return nid;
}

/* Kids: the values "#" of an owner hold the ids of its records, entities or entries. */
static void addKid(jlong owner, jlong kid, const char *name) {
    Val *v = append(O(owner), "#", TI);
    v->l = kid;
    v->s = dup(name);
    O(kid)->owner = owner;
}

static const char *kidName(Val *v) { return v->s ? v->s : getS(v->l, "name"); }

static Val *kidVal(jlong owner, int i) {
    Obj *o = O(owner);
    for (int n = 0; o && n < o->nv; n++) {
        Val *v = &o->v[n];
        if (v->k && strcmp(v->k, "#") == 0 && O(v->l) && i-- == 0) return v;
    }
    return NULL;
}

static jlong kid(jlong owner, int i) {
    Val *v = kidVal(owner, i);
    return v ? v->l : 0;
}

static jlong findKid(jlong owner, const char *name) {
    Val *v;
    for (int i = 0; (v = kidVal(owner, i)); i++)
        if (strcmp(kidName(v), name) == 0) return v->l;
    return 0;
}

/* ---------------------------------------------------------------- JNI helpers */

static char *CS(JNIEnv *env, jstring s) {
    if (!s) return dup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = dup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jstring JS(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

static jdoubleArray DA(JNIEnv *env, const double *d, int n) {
    if (!d) return NULL;
    jdoubleArray a = (*env)->NewDoubleArray(env, n);
    (*env)->SetDoubleArrayRegion(env, a, 0, n, d);
    return a;
}

static jlongArray LA(JNIEnv *env, const jlong *l, int n) {
    jlongArray a = (*env)->NewLongArray(env, n);
    (*env)->SetLongArrayRegion(env, a, 0, n, l);
    return a;
}

/* Copies up to max values of a Java double array; answers its length (0 for null). */
static int GD(JNIEnv *env, jdoubleArray a, double *out, int max) {
    if (!a) return 0;
    int n = (*env)->GetArrayLength(env, a);
    (*env)->GetDoubleArrayRegion(env, a, 0, n < max ? n : max, out);
    return n;
}

/* A Java double array as a new C array. */
static double *GDA(JNIEnv *env, jdoubleArray a, int *n) {
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    double *d = malloc((*n ? *n : 1) * sizeof(double));
    if (*n) (*env)->GetDoubleArrayRegion(env, a, 0, *n, d);
    return d;
}

/* The ids of the live kids of an owner. */
static jlongArray kidsArr(JNIEnv *env, jlong owner) {
    int n = 0;
    while (kid(owner, n)) n++;
    jlong *ids = malloc((n ? n : 1) * sizeof(jlong));
    for (int i = 0; i < n; i++) ids[i] = kid(owner, i);
    jlongArray a = LA(env, ids, n);
    free(ids);
    return a;
}

/* The stand-in renderer and the engine's messages: one line to System.out. */
static void out(JNIEnv *env, const char *fmt, ...) {
    char buf[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject o = (*env)->GetStaticObjectField(env, sys,
            (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jclass ps = (*env)->GetObjectClass(env, o);
    (*env)->CallVoidMethod(env, o, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"),
            JS(env, buf));
}

/* Calls a static method of a Java class; ret is 'V', 'Z' or 'I'. */
static jint call(JNIEnv *env, const char *cls, const char *name, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, sig);
    va_list ap;
    va_start(ap, sig);
    jint r = 0;
    char ret = sig[strlen(sig) - 1];
    if (ret == 'V') (*env)->CallStaticVoidMethodV(env, c, m, ap);
    else if (ret == 'Z') r = (*env)->CallStaticBooleanMethodV(env, c, m, ap);
    else r = (*env)->CallStaticIntMethodV(env, c, m, ap);
    va_end(ap);
    return r;
}

#define ENTRY "com/LandaRex/MxDrawmcrxEntryPoint"

/* ---------------------------------------------------------------- the drawing */

static struct {
    char workDir[1024], curFile[1024];
    jlong db, settings;
    int readContent;
    double W, H, cx, cy, scale, bg[3];
    double color[3], lineWidth;
    char layer[256], ltype[256], style[256];
} g = { .readContent = -1, .W = 1, .H = 1, .scale = 1, .layer = "0", .ltype = "Continuous",
        .style = "Standard", .color = { 255, 255, 255 } };

static jlong table(const char *k) { return getL(g.db, k); }

static jlong addRecord(const char *tk, const char *type, const char *name) {
    jlong id = newObj(type, 1);
    putS(id, "name", name);
    addKid(table(tk), id, NULL);
    return id;
}

/* Erases the drawing and makes a new empty one. */
static void newDrawing(void) {
    for (jlong id = 1; id < nextId; id++)
        if (O(id) && O(id)->db) O(id)->erased = 1;
    g.db = newObj("McDbDatabase", 1);
    const char *tables[][2] = { { "bt", "McDbBlockTable" }, { "lt", "McDbLayerTable" },
            { "ts", "McDbTextStyleTable" }, { "ltt", "McDbLinetypeTable" }, { "nod", "McDbDictionary" } };
    for (int i = 0; i < 5; i++) putL(g.db, tables[i][0], TI, newObj(tables[i][1], 1));
    addRecord("lt", "McDbLayerTableRecord", "0");
    jlong ts = addRecord("ts", "McDbTextStyleTableRecord", "Standard");
    putS(ts, "file", "txt.shx");
    put1(ts, "xscale", 1);
    addRecord("ltt", "McDbLinetypeTableRecord", "Continuous");
    putL(g.db, "ms", TI, addRecord("bt", "McDbBlockTableRecord", "*Model_Space"));
    strcpy(g.layer, "0");
    strcpy(g.ltype, "Continuous");
    strcpy(g.style, "Standard");
    g.curFile[0] = 0;
    modified = 0;
}

/* Keeps a setting that has no getter, and says so. */
static void setting(JNIEnv *env, const char *name, const char *value) {
    if (!g.settings) g.settings = newObj("Settings", 0);
    putS(g.settings, name, value);
    out(env, "engine setting %s = %s", name, value);
}

static void settingB(JNIEnv *env, const char *name, jboolean b) { setting(env, name, b ? "true" : "false"); }

/* ---------------------------------------------------------------- start */

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeStart(JNIEnv *env, jclass c, jint w, jint h) {
    g.W = w > 0 ? w : 1;
    g.H = h > 0 ? h : 1;
    g.cx = g.cy = 0;
    g.scale = 1;
    newDrawing();
    out(env, "engine started, view %dx%d, work dir %s", w, h, g.workDir);
    jclass act = (*env)->FindClass(env, "com/LandaRex/LandaRexActivity");
    jint initMsg = (*env)->GetStaticIntField(env, act, (*env)->GetStaticFieldID(env, act, "kInitAppMsg", "I"));
    call(env, ENTRY, "mcrxEntryPoint", "(I)V", initMsg);
    call(env, ENTRY, "initComplete", "()V");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_MxImagePicker_onImagePicked(JNIEnv *env, jclass c, jstring path) {
    char *p = CS(env, path);
    out(env, "engine received image %s", p);
    free(p);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_MxAudioRecord_onAudioRecorded(JNIEnv *env, jclass c, jstring path) {
    char *p = CS(env, path);
    out(env, "engine received audio %s", p);
    free(p);
}

F(void, MxFunction, initWorkDir, jstring dir) {
    char *d = CS(env, dir);
    snprintf(g.workDir, sizeof g.workDir, "%s", d);
    free(d);
}

F(jstring, MxFunction, getWorkDir) { return JS(env, g.workDir); }
