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
 * Sections: core, JNI helpers, the drawing, start, geometry, documents and view, commands and
 * settings, drawing, objects by id, MxResbuf, MxTestJava, input, matrices and vectors, dynamic
 * drawing, point input and selection, database wrappers.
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

/* The object of a live id of the given type, or NULL. */
static Obj *OT(jlong id, const char *type) {
    Obj *o = O(id);
    return o && strcmp(o->type, type) == 0 ? o : NULL;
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
    if (!O(owner)) return;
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

/* Erases the drawing objects of the ids from one up to another. */
static void eraseDrawing(jlong from, jlong to) {
    for (jlong id = from; id < to; id++)
        if (O(id) && O(id)->db) O(id)->erased = 1;
}

/* Erases the drawing and makes a new empty one. */
static void newDrawing(void) {
    eraseDrawing(1, nextId);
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

/* Touches queued in drawing coordinates: kind 1 for began, 2 for ended. */
typedef struct { int kind; double x, y; } Touch;
static Touch touches[64];
static int nTouches;
static jlong *selection;
static int nSelection;

/* ---------------------------------------------------------------- start */

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeStart(JNIEnv *env, jclass c, jint w, jint h) {
    g.W = w > 0 ? w : 1;
    g.H = h > 0 ? h : 1;
    g.cx = g.cy = 0;
    g.scale = 1;
    nTouches = nSelection = 0;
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

/* ---------------------------------------------------------------- geometry */

/* A straight segment, or an arc of centre cx, cy, radius r from angle a1 over the signed sweep sw;
 * z1 and z2 are the heights at its start and end. */
typedef struct { int arc; double x1, y1, x2, y2, cx, cy, r, a1, sw, z1, z2; } Prim;
typedef struct { Prim *p; int n; } Prims;

static Prim *addPrim(Prims *P) {
    P->p = realloc(P->p, (P->n + 1) * sizeof(Prim));
    Prim *p = &P->p[P->n++];
    memset(p, 0, sizeof *p);
    return p;
}

static void addSeg(Prims *P, double x1, double y1, double x2, double y2) {
    Prim *p = addPrim(P);
    p->x1 = x1; p->y1 = y1; p->x2 = x2; p->y2 = y2;
}

/* Sets the heights at the start and end of the i-th prim. */
static void lift(Prims *P, int i, double z1, double z2) {
    P->p[i].z1 = z1;
    P->p[i].z2 = z2;
}

static void addArc(Prims *P, double cx, double cy, double r, double a1, double sw) {
    Prim *p = addPrim(P);
    p->arc = 1; p->cx = cx; p->cy = cy; p->r = r; p->a1 = a1; p->sw = sw;
    p->x1 = cx + r * cos(a1); p->y1 = cy + r * sin(a1);
    p->x2 = cx + r * cos(a1 + sw); p->y2 = cy + r * sin(a1 + sw);
}

/* A segment from one point to the next with a bulge (tan of a quarter of the arc's sweep, + CCW). */
static void addBulge(Prims *P, double x1, double y1, double x2, double y2, double b) {
    double dx = x2 - x1, dy = y2 - y1, c = hypot(dx, dy);
    if (fabs(b) < 1e-12 || c < 1e-12) {
        addSeg(P, x1, y1, x2, y2);
        return;
    }
    double h = c / 2 * (1 - b * b) / (2 * b);
    double cx = (x1 + x2) / 2 - dy / c * h, cy = (y1 + y2) / 2 + dx / c * h;
    addArc(P, cx, cy, c * (1 + b * b) / (4 * fabs(b)), atan2(y1 - cy, x1 - cx), 4 * atan(b));
}

static double norm2pi(double a) {
    a = fmod(a, 2 * PI);
    return a < 0 ? a + 2 * PI : a;
}

/* The sweep from a start to an end angle, counter-clockwise, in (0, 2 pi]. */
static double sweep(double sa, double ea) {
    double s = norm2pi(ea - sa);
    return s < 1e-12 ? 2 * PI : s;
}

/* A chain of vertices (x, y, bulge at stride) as prims. */
static void addChain(Prims *P, const double *d, int n, int stride, int bi, int closed) {
    for (int i = 0; i + 1 < n; i++)
        addBulge(P, d[i * stride], d[i * stride + 1], d[(i + 1) * stride], d[(i + 1) * stride + 1], d[i * stride + bi]);
    if (closed && n > 1)
        addBulge(P, d[(n - 1) * stride], d[(n - 1) * stride + 1], d[0], d[1], d[(n - 1) * stride + bi]);
}

/* A hatch loop (its type, then x, y, bulge a vertex) as closed prims. */
static void addLoop(Prims *P, const Val *v) { addChain(P, v->d + 1, (v->n - 1) / 3, 3, 2, 1); }

static void ellipsePoint(jlong id, double t, double *x, double *y) {
    double *c = getD(id, "center", NULL), *m = getD(id, "major", NULL), k = get1(id, "ratio", 1);
    *x = c[0] + m[0] * cos(t) - m[1] * k * sin(t);
    *y = c[1] + m[1] * cos(t) + m[0] * k * sin(t);
}

/* The curve of an entity as segments and arcs; none for entities without one. */
static Prims primsOf(jlong id) {
    Prims P = { 0 };
    Obj *o = O(id);
    int n;
    double *d;
    if (!o) return P;
    if (!strcmp(o->type, "McDbLine") && (d = getD(id, "prop", &n))) {
        addSeg(&P, d[0], d[1], d[3], d[4]);
        lift(&P, 0, d[2], d[5]);
    } else if (!strcmp(o->type, "McDbCircle") && (d = getD(id, "prop", &n))) {
        addArc(&P, d[0], d[1], d[3], 0, 2 * PI);
        lift(&P, 0, d[2], d[2]);
    } else if (!strcmp(o->type, "McDbArc") && (d = getD(id, "prop", &n))) {
        addArc(&P, d[0], d[1], d[3], d[4], sweep(d[4], d[5]));
        lift(&P, 0, d[2], d[2]);
    } else if (!strcmp(o->type, "McDbPolyline") && (d = getD(id, "verts", &n)) && n >= 6) {
        addChain(&P, d, n / 6, 6, 3, get1(id, "closed", 0) != 0);
        /* one vertex is its start and its end */
        if (n / 6 == 1) addSeg(&P, d[0], d[1], d[0], d[1]);
        for (int i = 0; i < P.n; i++) lift(&P, i, d[i * 6 + 2], d[(i + 1) % (n / 6) * 6 + 2]);
    } else if (!strcmp(o->type, "McDbEllipse") && (d = getD(id, "center", &n))) {
        double sa = get1(id, "sa", 0), sw = sweep(sa, get1(id, "ea", 2 * PI)), x0, y0, x1, y1;
        ellipsePoint(id, sa, &x0, &y0);
        for (int i = 1; i <= 64; i++, x0 = x1, y0 = y1) {
            ellipsePoint(id, sa + sw * i / 64, &x1, &y1);
            addSeg(&P, x0, y0, x1, y1);
            lift(&P, i - 1, n > 2 ? d[2] : 0, n > 2 ? d[2] : 0);
        }
    } else if (!strcmp(o->type, "McDbSpline")) {
        if (!(d = getD(id, "fit", &n)) || n < 6) d = getD(id, "ctrl", &n);
        for (int i = 0; d && i + 5 < n; i += 3) {
            addSeg(&P, d[i], d[i + 1], d[i + 3], d[i + 4]);
            lift(&P, i / 3, d[i + 2], d[i + 5]);
        }
    } else if (!strcmp(o->type, "McDbHatch")) {
        Val *v;
        for (int i = 0; (v = nth(o, "loop", i)); i++) addLoop(&P, v);
    }
    return P;
}

static int onSweep(const Prim *p, double a) {
    double d = norm2pi(p->sw > 0 ? a - p->a1 : p->a1 - a);
    return d <= fabs(p->sw) + 1e-12;
}

static double primLength(const Prim *p) { return p->arc ? p->r * fabs(p->sw) : hypot(p->x2 - p->x1, p->y2 - p->y1); }

/* The point (x, y, z) at a length along a prim. */
static void primAt(const Prim *p, double s, double r[3]) {
    double l = primLength(p), t = l > 0 ? s / l : 0;
    if (p->arc) {
        r[0] = p->cx + p->r * cos(p->a1 + p->sw * t);
        r[1] = p->cy + p->r * sin(p->a1 + p->sw * t);
    } else {
        r[0] = p->x1 + (p->x2 - p->x1) * t;
        r[1] = p->y1 + (p->y2 - p->y1) * t;
    }
    r[2] = p->z1 + (p->z2 - p->z1) * t;
}

static void closestOnPrim(const Prim *p, double x, double y, double c[3]) {
    double t;
    if (p->arc) {
        double a = atan2(y - p->cy, x - p->cx);
        if (onSweep(p, a)) t = norm2pi(p->sw > 0 ? a - p->a1 : p->a1 - a) / fabs(p->sw);
        else t = hypot(x - p->x1, y - p->y1) <= hypot(x - p->x2, y - p->y2) ? 0 : 1;
    } else {
        double dx = p->x2 - p->x1, dy = p->y2 - p->y1, l = dx * dx + dy * dy;
        t = l > 0 ? ((x - p->x1) * dx + (y - p->y1) * dy) / l : 0;
        t = t < 0 ? 0 : t > 1 ? 1 : t;
    }
    primAt(p, t * primLength(p), c);
}

/* The closest point of the prims to a point; answers the distance (HUGE_VAL for none). */
static double closest(Prims *P, double x, double y, double b[3]) {
    double best = HUGE_VAL, c[3];
    for (int i = 0; i < P->n; i++) {
        closestOnPrim(&P->p[i], x, y, c);
        double d = hypot(x - c[0], y - c[1]);
        if (d < best) {
            best = d;
            memcpy(b, c, sizeof c);
        }
    }
    return best;
}

/* The area enclosed by the prims, closed by a chord from the last end to the first start. */
static double area(Prims *P) {
    double a = 0;
    for (int i = 0; i < P->n; i++) {
        Prim *p = &P->p[i];
        a += (p->x1 * p->y2 - p->x2 * p->y1) / 2;
        if (p->arc) a += (p->sw > 0 ? 1 : -1) * p->r * p->r / 2 * (fabs(p->sw) - sin(fabs(p->sw)));
    }
    if (P->n) a += (P->p[P->n - 1].x2 * P->p[0].y1 - P->p[0].x1 * P->p[P->n - 1].y2) / 2;
    return fabs(a);
}

static void grow(double e[4], double x, double y) {
    if (x < e[0]) e[0] = x;
    if (y < e[1]) e[1] = y;
    if (x > e[2]) e[2] = x;
    if (y > e[3]) e[3] = y;
}

/* 4x4 matrices, row major. */
static void matIdent(double m[16]) {
    memset(m, 0, 16 * sizeof(double));
    m[0] = m[5] = m[10] = m[15] = 1;
}

static void matMul(const double a[16], const double b[16], double r[16]) {
    double t[16];
    for (int i = 0; i < 4; i++)
        for (int j = 0; j < 4; j++) {
            t[i * 4 + j] = 0;
            for (int k = 0; k < 4; k++) t[i * 4 + j] += a[i * 4 + k] * b[k * 4 + j];
        }
    memcpy(r, t, sizeof t);
}

static void matApply(const double m[16], const double p[3], double r[3]) {
    double t[3];
    for (int i = 0; i < 3; i++) t[i] = m[i * 4] * p[0] + m[i * 4 + 1] * p[1] + m[i * 4 + 2] * p[2] + m[i * 4 + 3];
    memcpy(r, t, sizeof t);
}

/* A block reference's transform: position, rotation about z, scale, less the block's origin. */
static void blockMat(jlong id, double m[16]) {
    double *p = getD(id, "position", NULL), *s = getD(id, "scale", NULL), r = get1(id, "rotation", 0);
    double *o = getD(getL(id, "block"), "origin", NULL), t[16];
    double zero[3] = { 0, 0, 0 }, one[3] = { 1, 1, 1 };
    if (!p) p = zero;
    if (!s) s = one;
    if (!o) o = zero;
    matIdent(m);
    m[0] = cos(r) * s[0]; m[1] = -sin(r) * s[1];
    m[4] = sin(r) * s[0]; m[5] = cos(r) * s[1];
    m[10] = s[2];
    m[3] = p[0]; m[7] = p[1]; m[11] = p[2];
    matIdent(t);
    t[3] = -o[0]; t[7] = -o[1]; t[11] = -o[2];
    matMul(m, t, m);
}

/* The extents of an entity (min x, min y, max x, max y); answers 0 when it has none. */
static int extents(jlong id, double e[4]) {
    Obj *o = O(id);
    int n;
    if (!o) return 0;
    e[0] = e[1] = HUGE_VAL;
    e[2] = e[3] = -HUGE_VAL;
    Prims P = primsOf(id);
    for (int i = 0; i < P.n; i++) {
        Prim *p = &P.p[i];
        grow(e, p->x1, p->y1);
        grow(e, p->x2, p->y2);
        for (int k = 0; p->arc && k < 4; k++)
            if (onSweep(p, k * PI / 2)) grow(e, p->cx + p->r * cos(k * PI / 2), p->cy + p->r * sin(k * PI / 2));
    }
    free(P.p);
    double *d = getD(id, "position", NULL);
    if (!strcmp(o->type, "McDbText") || !strcmp(o->type, "McDbAttribute") || !strcmp(o->type, "McDbMText")) {
        int mtext = !strcmp(o->type, "McDbMText"), lines = 1;
        const char *s = getS(id, "text");
        for (const char *c = s; mtext && *c; c++) lines += *c == '\n';
        double h = get1(id, "height", 1), r = get1(id, "rotation", 0);
        double w = mtext && get1(id, "width", 0) > 0 ? get1(id, "width", 0) : 0.6 * h * get1(id, "widthFactor", 1) * strlen(s);
        double y0 = mtext ? -h * lines : 0, y1 = mtext ? 0 : h;
        double cs[4][2] = { { 0, y0 }, { w, y0 }, { 0, y1 }, { w, y1 } };
        for (int i = 0; d && i < 4; i++)
            grow(e, d[0] + cs[i][0] * cos(r) - cs[i][1] * sin(r), d[1] + cs[i][0] * sin(r) + cs[i][1] * cos(r));
    } else if (!strcmp(o->type, "McDbBlockReference")) {
        double m[16], be[4];
        jlong k;
        blockMat(id, m);
        for (int i = 0; (k = kid(getL(id, "block"), i)); i++)
            if (extents(k, be))
                for (int c = 0; c < 4; c++) {
                    double pt[3] = { be[c % 2 ? 2 : 0], be[c < 2 ? 1 : 3], 0 };
                    matApply(m, pt, pt);
                    grow(e, pt[0], pt[1]);
                }
        if (e[0] > e[2] && d) grow(e, d[0], d[1]);
    } else if ((d = getD(id, "corners", &n))) {
        for (int i = 0; i + 1 < n; i += 2) grow(e, d[i], d[i + 1]);
    }
    return e[0] <= e[2];
}

/* ---------------------------------------------------------------- documents and view */

static void docToView(double x, double y, double *vx, double *vy) {
    *vx = g.W / 2 + (x - g.cx) * g.scale;
    *vy = g.H / 2 - (y - g.cy) * g.scale;
}

static void viewToDoc(double x, double y, double *dx, double *dy) {
    *dx = g.cx + (x - g.W / 2) / g.scale;
    *dy = g.cy - (y - g.H / 2) / g.scale;
}

static int layerOff(jlong id) { return get1(getL(id, "layer"), "off", 0) != 0; }

/* The bound of a model space's entities; answers 0 when there is none. */
static int bound(jlong ms, double b[4]) {
    double e[4];
    jlong k;
    b[0] = b[1] = HUGE_VAL;
    b[2] = b[3] = -HUGE_VAL;
    for (int i = 0; (k = kid(ms, i)); i++)
        if (extents(k, e)) {
            grow(b, e[0], e[1]);
            grow(b, e[2], e[3]);
        }
    return b[0] <= b[2];
}

/* The topmost visible entity of model space within tol of a drawing point, or 0. */
static jlong hit(double x, double y, double tol) {
    int n = 0;
    while (kid(table("ms"), n)) n++;
    for (int i = n - 1; i >= 0; i--) {
        jlong k = kid(table("ms"), i);
        double e[4], c[3];
        if (layerOff(k) || !extents(k, e)) continue;
        Prims P = primsOf(k);
        double d = P.n ? closest(&P, x, y, c)
                       : (x >= e[0] - tol && x <= e[2] + tol && y >= e[1] - tol && y <= e[3] + tol ? 0 : HUGE_VAL);
        free(P.p);
        if (d <= tol) return k;
    }
    return 0;
}

/* A pick box of 10 pixels in drawing units. */
static double pickTol(void) { return 10 / g.scale; }

static int zoomWindow(double minx, double miny, double maxx, double maxy) {
    double w = maxx - minx, h = maxy - miny;
    if (w < 0 || h < 0 || (w == 0 && h == 0)) return 0;
    g.scale = w == 0 ? g.H / h : h == 0 ? g.W / w : fmin(g.W / w, g.H / h);
    g.cx = (minx + maxx) / 2;
    g.cy = (miny + maxy) / 2;
    return 1;
}

/* Keys are written with white space and '%' as %XX. */
static void unescape(char *k) {
    char *w = k;
    unsigned x;
    for (char *r = k; *r; w++)
        if (*r == '%' && sscanf(r + 1, "%2x", &x) == 1) {
            *w = (char) x;
            r += 3;
        } else *w = *r++;
    *w = 0;
}

/* Writes the drawing in the stand-in's own text form. */
static int saveDoc(const char *path) {
    FILE *f = fopen(path, "w");
    if (!f) return 0;
    fprintf(f, "LANDAREX-STUB 1 %lld\n", (long long) g.db);
    for (jlong id = 1; id < nextId; id++) {
        Obj *o = O(id);
        if (!o || !o->db) continue;
        fprintf(f, "O %lld %s %lld %d\n", (long long) id, o->type, (long long) o->owner, o->nv);
        for (int i = 0; i < o->nv; i++) {
            Val *v = &o->v[i];
            fputs("V ", f);
            for (const char *c = v->k ? v->k : "."; *c; c++) fprintf(f, (unsigned char) *c <= ' ' || *c == '%' ? "%%%02X" : "%c", (unsigned char) *c);
            fprintf(f, " %d %lld %d", v->t, (long long) v->l, v->n);
            for (int j = 0; j < v->n; j++) fprintf(f, " %.17g", v->d[j]);
            fprintf(f, " %d\n", v->s ? (int) strlen(v->s) : -1);
            if (v->s) fprintf(f, "%s\n", v->s);
        }
    }
    fclose(f);
    modified = 0;
    return 1;
}

/* Reads a drawing in the stand-in's text form into new objects (with new ids) beside the open one.
 * Answers its database, 0 for a file in any other form (an empty drawing) and -1 for a missing file. */
static jlong readDoc(const char *path, int content) {
    FILE *f = fopen(path, "r");
    if (!f) return -1;
    long long oldDb, oid, owner;
    if (fscanf(f, "LANDAREX-STUB 1 %lld\n", &oldDb) != 1) {
        fclose(f);
        return 0;
    }
    jlong *from = NULL, *to = NULL, db = 0;
    int n = 0, nv;
    char type[32], key[256];
    while (fscanf(f, "O %lld %31s %lld %d\n", &oid, type, &owner, &nv) == 4) {
        from = realloc(from, (n + 1) * sizeof(jlong));
        to = realloc(to, (n + 1) * sizeof(jlong));
        from[n] = oid;
        to[n] = newObj(type, 1);
        O(to[n])->owner = owner;
        for (int i = 0; i < nv; i++) {
            int t, dn, sl;
            long long l;
            if (fscanf(f, "V %255s %d %lld %d", key, &t, &l, &dn) != 4) break;
            unescape(key);
            double *d = malloc((dn ? dn : 1) * sizeof(double));
            for (int j = 0; j < dn; j++)
                if (fscanf(f, " %lg", &d[j]) != 1) d[j] = 0;
            char *s = NULL;
            if (fscanf(f, " %d", &sl) == 1 && sl >= 0) {
                fgetc(f);
                s = calloc(sl + 1, 1);
                if (fread(s, 1, sl, f) != (size_t) sl) s[0] = 0;
            }
            fgetc(f);
            int xdata = (key[0] == 'X' || key[0] == 'x') && key[1] == ':';
            if (!xdata || (content & 0x0800)) {
                Val *v = append(O(to[n]), strcmp(key, ".") ? key : NULL, t);
                v->l = l;
                v->s = s;
                s = NULL;
                setD(v, d, dn);
            }
            free(s);
            free(d);
        }
        n++;
    }
    fclose(f);
    for (int i = 0; i < n; i++) {
        Obj *o = O(to[i]);
        for (int j = 0; j <= o->nv; j++) {
            jlong *ref = j < o->nv ? (o->v[j].t == TI || o->v[j].t == RTID ? &o->v[j].l : NULL) : &o->owner;
            /* a reference to an object that the file does not hold is none */
            for (int k = 0; ref && k <= n; k++)
                if (k == n || from[k] == *ref) {
                    *ref = k < n ? to[k] : 0;
                    break;
                }
        }
        if (from[i] == oldDb) db = to[i];
    }
    free(from);
    free(to);
    return db;
}

/* Opens a drawing in place of the open one: the stand-in's text form gives its objects back, any
 * other file opens as an empty drawing. Answers 0 for a missing file. */
static int loadDoc(const char *path, int content) {
    jlong mark = nextId, db = readDoc(path, content);
    if (db < 0) return 0;
    eraseDrawing(1, mark);
    if (db) g.db = db;
    else newDrawing();
    modified = 0;
    return 1;
}

/* Asks the app to copy a font that the work dir's fonts/ lacks. */
static void needFont(JNIEnv *env, const char *name) {
    char path[2048];
    struct stat st;
    snprintf(path, sizeof path, "%s/fonts/%s", g.workDir, name);
    if (*name && stat(path, &st) != 0) call(env, ENTRY, "copyAssetsShxFile", "(Ljava/lang/String;)V", JS(env, name));
}

static void openDoc(JNIEnv *env, jstring name, int content) {
    char *p = CS(env, name);
    int ok = loadDoc(p, content);
    jlong k;
    if (ok) snprintf(g.curFile, sizeof g.curFile, "%s", p);
    free(p);
    /* the fonts of its text styles */
    for (int i = 0; ok && (k = kid(table("ts"), i)); i++) {
        needFont(env, getS(k, "file"));
        needFont(env, getS(k, "bigFile"));
    }
    call(env, ENTRY, "openComplete", "(Z)V", (jboolean) ok);
}

F(void, MxFunction, newFile) { newDrawing(); }
F(void, MxFunction, openFile, jstring name) { openDoc(env, name, g.readContent); }
F(void, MxFunction, openFileEx, jstring name, jint content) { openDoc(env, name, content); }
F(void, MxFunction, setReadFileContent, jint content) { g.readContent = content; }
F(jstring, MxFunction, currentFileName) { return JS(env, g.curFile); }
F(jboolean, MxFunction, isModifyed) { return modified; }

F(jboolean, MxFunction, writeFile, jstring name) {
    char *p = CS(env, name);
    int ok = saveDoc(p);
    free(p);
    return ok;
}

/* A picture of the drawing at a path, read as openFile does but beside the open drawing: its
 * curves fitted into a 64x64 BMP under the work dir's mxbuf/, black or white over the view colour. */
#define PREVIEW 64
F(jstring, MxFunction, getPreviewFile, jstring path) {
    char *p = CS(env, path), img[2048];
    int was = modified, ink = g.bg[0] * 0.299 + g.bg[1] * 0.587 + g.bg[2] * 0.114 > 127 ? 0 : 255;
    jlong mark = nextId, db = readDoc(p, g.readContent), e;
    if (db < 0) {
        free(p);
        return JS(env, "");
    }
    unsigned char px[PREVIEW * PREVIEW * 3], h[54] = { 'B', 'M' };
    for (int i = 0; i < PREVIEW * PREVIEW * 3; i++) px[i] = g.bg[2 - i % 3];
    double b[4];
    if (db && bound(getL(db, "ms"), b)) {
        double span = fmax(b[2] - b[0], b[3] - b[1]), k = span > 0 ? (PREVIEW - 1) / span : 0, q[3];
        for (int i = 0; (e = kid(getL(db, "ms"), i)); i++) {
            Prims P = primsOf(e);
            for (int j = 0; j < P.n; j++) {
                double l = primLength(&P.p[j]);
                for (int s = 0, steps = 2 + (int) (l * k * 2); s <= steps; s++) {
                    primAt(&P.p[j], l * s / steps, q);
                    /* BMP rows run from the bottom up, as y does */
                    int c = lround((PREVIEW - 1) / 2.0 + (q[0] - (b[0] + b[2]) / 2) * k);
                    int r = lround((PREVIEW - 1) / 2.0 + (q[1] - (b[1] + b[3]) / 2) * k);
                    if (c >= 0 && c < PREVIEW && r >= 0 && r < PREVIEW) memset(px + (r * PREVIEW + c) * 3, ink, 3);
                }
            }
            free(P.p);
        }
    }
    eraseDrawing(mark, nextId);
    modified = was;
    const char *base = strrchr(p, '/') ? strrchr(p, '/') + 1 : p, *dot = strrchr(base, '.');
    snprintf(img, sizeof img, "%s/mxbuf/%.*s.bmp", g.workDir, (int) (dot ? dot - base : (long) strlen(base)), base);
    free(p);
    FILE *f = fopen(img, "wb");
    if (!f) return JS(env, "");
    /* file size, pixel offset, header size, width, height, planes, bits a pixel, pixel bytes */
    int fields[8][2] = { { 2, 54 + sizeof px }, { 10, 54 }, { 14, 40 }, { 18, PREVIEW }, { 22, PREVIEW }, { 26, 1 },
            { 28, 24 }, { 34, sizeof px } };
    for (int i = 0; i < 8; i++)
        for (int j = 0; j < 4; j++) h[fields[i][0] + j] = fields[i][1] >> 8 * j & 0xFF;
    fwrite(h, 1, 54, f);
    fwrite(px, 1, sizeof px, f);
    fclose(f);
    return JS(env, img);
}

F(jdouble, MxFunction, docLongToView, jdouble l) { return l * g.scale; }
F(jdouble, MxFunction, viewLongToDoc, jdouble l) { return l / g.scale; }

F(jdoubleArray, MxFunction, docToView, jdouble x, jdouble y) {
    double r[2];
    docToView(x, y, &r[0], &r[1]);
    return DA(env, r, 2);
}

F(jdoubleArray, MxFunction, viewToDoc, jdouble x, jdouble y) {
    double r[2];
    viewToDoc(x, y, &r[0], &r[1]);
    return DA(env, r, 2);
}

/* Centre x, y, radius, start and end angle of the arc from one point to another with a bulge. */
F(jdoubleArray, MxFunction, calcArc, jdouble sx, jdouble sy, jdouble ex, jdouble ey, jdouble b) {
    Prims P = { 0 };
    addBulge(&P, sx, sy, ex, ey, b);
    Prim p = P.p[0];
    free(P.p);
    if (!p.arc) return NULL;
    double sa = norm2pi(p.sw > 0 ? p.a1 : p.a1 + p.sw), r[5] = { p.cx, p.cy, p.r, sa, norm2pi(sa + fabs(p.sw)) };
    return DA(env, r, 5);
}

F(void, MxFunction, zoomAll) {
    double b[4];
    if (bound(table("ms"), b)) zoomWindow(b[0], b[1], b[2], b[3]);
}

F(jint, MxFunction, zoomScale, jdouble f) {
    if (f <= 0) return 0;
    g.scale *= f;
    return 1;
}

F(jint, MxFunction, zoomCenter, jdouble x, jdouble y) {
    g.cx = x;
    g.cy = y;
    return 1;
}

F(jint, MxFunction, zoomW, jdouble minx, jdouble miny, jdouble maxx, jdouble maxy) { return zoomWindow(minx, miny, maxx, maxy); }

F(jdoubleArray, MxFunction, getMcDbDatabaseBound) {
    double b[4];
    return bound(table("ms"), b) ? DA(env, b, 4) : NULL;
}

F(void, MxFunction, setViewColor, jint r, jint gr, jint b) {
    g.bg[0] = r; g.bg[1] = gr; g.bg[2] = b;
    out(env, "background %d %d %d", r, gr, b);
}

/* ---------------------------------------------------------------- commands and settings */

F(void, MxFunction, doCommand, jint id) { call(env, ENTRY, "doCommand", "(I)V", id); }
F(void, MxFunction, doThreadCommand, jint id) { call(env, ENTRY, "doCommand", "(I)V", id); }

F(void, MxFunction, sendStringToExecute, jstring str) {
    char *s = CS(env, str), *end;
    long id = strtol(s, &end, 10);
    if (*s && !*end) call(env, ENTRY, "doCommand", "(I)V", (jint) id);
    else out(env, "command %s", s);
    free(s);
}

F(void, MxFunction, initLandaRex, jboolean delay, jstring type, jstring w, jstring h, jstring value) {
    char *a = CS(env, type), *b = CS(env, w), *c = CS(env, h), *d = CS(env, value), buf[1024];
    snprintf(buf, sizeof buf, "%s %s %s %s %s", delay ? "delayed" : "now", a, b, c, d);
    setting(env, "initLandaRex", buf);
    free(a); free(b); free(c); free(d);
}

#define SWITCH(name) F(void, MxFunction, name, jboolean b) { settingB(env, #name, b); }
SWITCH(setShowTip)
SWITCH(setShowUpToolBar)
SWITCH(setShowDownToolBar)
SWITCH(setShowFileBrowse)
SWITCH(setShowReturnButton)
SWITCH(enablePopToolbar)
SWITCH(enableSelect)
SWITCH(enableGridEdit)
SWITCH(setBownerMode)
F(void, MxFunction, enableUndo) { setting(env, "enableUndo", "true"); }

#define FILESETTING(name) F(void, MxFunction, name, jstring file) { char *s = CS(env, file); setting(env, #name, s); free(s); }
FILESETTING(setToolFile)
FILESETTING(setMenuFile)

F(void, MxFunction, nsetLanguage, jstring table, jint type) {
    char *s = CS(env, table), buf[1024];
    snprintf(buf, sizeof buf, "%d %s", type, s);
    setting(env, "language", buf);
    free(s);
}

/* ---------------------------------------------------------------- drawing */

static jlong currentRecord(JNIEnv *env, const char *tk, const char *type, const char *name) {
    jlong id = findKid(table(tk), name);
    return id ? id : addRecord(tk, type, name);
}

/* A new entity in model space with the current colour, layer, linetype, width and text style. */
static jlong newEnt(JNIEnv *env, const char *type) {
    jlong layer = currentRecord(env, "lt", "McDbLayerTableRecord", g.layer);
    jlong ltype = currentRecord(env, "ltt", "McDbLinetypeTableRecord", g.ltype);
    jlong style = currentRecord(env, "ts", "McDbTextStyleTableRecord", g.style);
    jlong id = newObj(type, 1);
    putL(id, "layer", TI, layer);
    putL(id, "linetype", TI, ltype);
    putL(id, "style", TI, style);
    putD(id, "color", g.color, 3);
    put1(id, "lineWidth", g.lineWidth);
    addKid(table("ms"), id, NULL);
    return id;
}

/* The pixel width and height of a PNG, JPEG or BMP file; answers 0 for a missing or any other file. */
static int imageSize(const char *path, double *w, double *h) {
    unsigned char b[26];
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    size_t n = fread(b, 1, sizeof b, f);
    long W = 0, H = 0;
    if (n >= 24 && !memcmp(b, "\x89PNG\r\n\x1a\n", 8)) {
        W = (long) b[16] << 24 | b[17] << 16 | b[18] << 8 | b[19];
        H = (long) b[20] << 24 | b[21] << 16 | b[22] << 8 | b[23];
    } else if (n >= 26 && b[0] == 'B' && b[1] == 'M') {
        W = (int) (b[18] | b[19] << 8 | b[20] << 16 | (unsigned) b[21] << 24);
        H = labs((int) (b[22] | b[23] << 8 | b[24] << 16 | (unsigned) b[25] << 24));
    } else if (n >= 4 && b[0] == 0xFF && b[1] == 0xD8) {
        /* JPEG: segments up to the frame header (SOF0-SOF15 but DHT, JPG and DAC): height, width */
        fseek(f, 2, SEEK_SET);
        while (fread(b, 1, 4, f) == 4 && b[0] == 0xFF) {
            if (b[1] >= 0xC0 && b[1] <= 0xCF && b[1] != 0xC4 && b[1] != 0xC8 && b[1] != 0xCC) {
                if (fread(b, 1, 5, f) == 5) {
                    H = b[1] << 8 | b[2];
                    W = b[3] << 8 | b[4];
                }
                break;
            }
            fseek(f, (b[2] << 8 | b[3]) - 2, SEEK_CUR);
        }
    }
    fclose(f);
    *w = W;
    *h = H;
    return W > 0 && H > 0;
}

/* An image entity, one drawing unit a pixel, whose anchor (MxFunction.ImageAttachment: rows top,
 * middle, bottom of left, center, right) sits at a point, turned about it by an angle; 0 when the
 * file is missing or no image. */
static jlong image(JNIEnv *env, jstring path, double x, double y, double ang, int attach) {
    char *p = CS(env, path);
    double w, h;
    jlong id = 0;
    if (imageSize(p, &w, &h)) {
        id = newEnt(env, "McDbRasterImage");
        double pos[3] = { x, y, 0 }, c[8], ax = (attach - 1) % 3 * w / 2, ay = (2 - (attach - 1) / 3) * h / 2;
        for (int i = 0; i < 4; i++) {
            double cx = i % 2 * w - ax, cy = i / 2 * h - ay;
            c[i * 2] = x + cx * cos(ang) - cy * sin(ang);
            c[i * 2 + 1] = y + cx * sin(ang) + cy * cos(ang);
        }
        putS(id, "path", p);
        putD(id, "position", pos, 3);
        putD(id, "corners", c, 8);
        put1(id, "rotation", ang);
        put1(id, "attachment", attach);
    }
    free(p);
    return id;
}

F(jlong, MxFunction, drawImage, jstring path, jdouble x, jdouble y, jdouble ang) { return image(env, path, x, y, ang, 7); }

F(jlong, MxFunction, drawImageMarkEx, jstring path, jdouble x, jdouble y, jdouble ang, jint attach) {
    return image(env, path, x, y, ang, attach);
}

F(jlong, MxFunction, drawImage2, jstring path, jdouble x1, jdouble y1, jdouble x2, jdouble y2) {
    jlong id = image(env, path, x1, y1, 0, 7);
    double c[4] = { fmin(x1, x2), fmin(y1, y2), fmax(x1, x2), fmax(y1, y2) };
    if (id) putD(id, "corners", c, 4);
    return id;
}

F(void, MxLibDraw, setDrawColor, jlongArray color) {
    jlong c[3] = { 0 };
    if (color && (*env)->GetArrayLength(env, color) >= 3) {
        (*env)->GetLongArrayRegion(env, color, 0, 3, c);
        for (int i = 0; i < 3; i++) g.color[i] = c[i];
    }
}

F(jlongArray, MxLibDraw, drawColor) {
    jlong c[3] = { g.color[0], g.color[1], g.color[2] };
    return LA(env, c, 3);
}

F(jintArray, MxFunction, cecolor) {
    jint c[3] = { g.color[0], g.color[1], g.color[2] };
    jintArray a = (*env)->NewIntArray(env, 3);
    (*env)->SetIntArrayRegion(env, a, 0, 3, c);
    return a;
}

F(jboolean, MxFunction, setCecolor, jintArray color) {
    jint c[3];
    if (!color || (*env)->GetArrayLength(env, color) < 3) return 0;
    (*env)->GetIntArrayRegion(env, color, 0, 3, c);
    for (int i = 0; i < 3; i++) g.color[i] = c[i];
    return 1;
}

#define CURRENT(setter, getter, field) \
    F(void, MxLibDraw, setter, jstring name) { char *s = CS(env, name); snprintf(field, sizeof field, "%s", s); free(s); } \
    F(jstring, MxLibDraw, getter) { return JS(env, field); }
CURRENT(setLayerName, layerName, g.layer)
CURRENT(setLineType, lineType, g.ltype)
CURRENT(setTextStyle, textStyle, g.style)

F(jfloat, MxLibDraw, lineWidth) { return g.lineWidth; }
F(void, MxLibDraw, setLineWidth, jfloat w) { g.lineWidth = w; }

F(void, MxLibDraw, addLayer, jstring name) {
    char *s = CS(env, name);
    currentRecord(env, "lt", "McDbLayerTableRecord", s);
    free(s);
}

F(void, MxLibDraw, addLinetype, jstring name, jstring desc, jfloat len) {
    char *s = CS(env, name), *d = CS(env, desc);
    jlong id = currentRecord(env, "ltt", "McDbLinetypeTableRecord", s);
    putS(id, "description", d);
    put1(id, "patternLength", len);
    free(s);
    free(d);
}

F(void, MxLibDraw, addTextStyle1, jstring name, jstring font, jstring bigFont, jfloat xScale) {
    char *s = CS(env, name), *f = CS(env, font), *b = CS(env, bigFont);
    jlong id = currentRecord(env, "ts", "McDbTextStyleTableRecord", s);
    putS(id, "file", f);
    putS(id, "bigFile", b);
    put1(id, "xscale", xScale);
    needFont(env, f);
    needFont(env, b);
    free(s); free(f); free(b);
}

/* The path: x, y, start width, end width, bulge a vertex. */
static double *path;
static int pathN;

static void pathAdd(int move, double x, double y, double sw, double ew, double b) {
    if (move) pathN = 0;
    path = realloc(path, (pathN + 1) * 5 * sizeof(double));
    double v[5] = { x, y, sw, ew, b };
    memcpy(path + pathN++ * 5, v, sizeof v);
}

F(void, MxLibDraw, pathMoveTo, jdouble x, jdouble y) { pathAdd(1, x, y, 0, 0, 0); }
F(void, MxLibDraw, pathLineTo, jdouble x, jdouble y) { pathAdd(0, x, y, 0, 0, 0); }
F(void, MxLibDraw, pathMoveToEx, jdouble x, jdouble y, jdouble sw, jdouble ew, jdouble b) { pathAdd(1, x, y, sw, ew, b); }
F(void, MxLibDraw, pathLineToEx, jdouble x, jdouble y, jdouble sw, jdouble ew, jdouble b) { pathAdd(0, x, y, sw, ew, b); }

F(jlong, MxLibDraw, drawPathToPolyline) {
    if (pathN < 2) return 0;
    jlong id = newEnt(env, "McDbPolyline");
    double *v = calloc(pathN * 6, sizeof(double));
    for (int i = 0; i < pathN; i++) {
        double *p = path + i * 5, w = p[2] || p[3] ? 0 : g.lineWidth;
        double vert[6] = { p[0], p[1], 0, p[4], p[2] + w, p[3] + w };
        memcpy(v + i * 6, vert, sizeof vert);
    }
    putD(id, "verts", v, pathN * 6);
    put1(id, "constantWidth", g.lineWidth);
    free(v);
    pathN = 0;
    return id;
}

F(jlong, MxLibDraw, drawPathToSpline) {
    if (pathN < 2) return 0;
    jlong id = newEnt(env, "McDbSpline");
    double *v = calloc(pathN * 3, sizeof(double));
    for (int i = 0; i < pathN; i++) {
        v[i * 3] = path[i * 5];
        v[i * 3 + 1] = path[i * 5 + 1];
    }
    putD(id, "fit", v, pathN * 3);
    put1(id, "fitDegree", 3);
    free(v);
    pathN = 0;
    return id;
}

F(jlong, MxLibDraw, drawText, jdouble x, jdouble y, jdouble h, jstring text) {
    jlong id = newEnt(env, "McDbText");
    char *s = CS(env, text);
    double pos[3] = { x, y, 0 };
    putD(id, "position", pos, 3);
    putD(id, "alignment", pos, 3);
    put1(id, "height", h);
    put1(id, "widthFactor", 1);
    putS(id, "text", s);
    free(s);
    return id;
}

F(jlong, MxLibDraw, drawLine, jdouble x1, jdouble y1, jdouble x2, jdouble y2) {
    jlong id = newEnt(env, "McDbLine");
    double p[6] = { x1, y1, 0, x2, y2, 0 };
    putD(id, "prop", p, 6);
    return id;
}

F(jlong, MxLibDraw, drawCircle, jdouble x, jdouble y, jdouble r) {
    jlong id = newEnt(env, "McDbCircle");
    double p[4] = { x, y, 0, r };
    putD(id, "prop", p, 4);
    return id;
}

F(jlong, MxLibDraw, drawArc, jdouble sx, jdouble sy, jdouble ex, jdouble ey, jdouble b) {
    jdoubleArray a = Java_com_LandaRex_MxFunction_calcArc(env, cls_, sx, sy, ex, ey, b);
    if (!a) return 0;
    double p[6];
    (*env)->GetDoubleArrayRegion(env, a, 0, 5, p);
    double prop[6] = { p[0], p[1], 0, p[2], p[3], p[4] };
    jlong id = newEnt(env, "McDbArc");
    putD(id, "prop", prop, 6);
    return id;
}

static jlong ellipse(JNIEnv *env, double cx, double cy, double mx, double my, double ratio, double sa, double ea) {
    jlong id = newEnt(env, "McDbEllipse");
    double c[3] = { cx, cy, 0 }, m[3] = { mx, my, 0 };
    putD(id, "center", c, 3);
    putD(id, "major", m, 3);
    put1(id, "ratio", ratio);
    put1(id, "sa", sa);
    put1(id, "ea", ea);
    return id;
}

F(jlong, MxLibDraw, drawEllipse, jdouble cx, jdouble cy, jdouble mx, jdouble my, jdouble ratio) {
    return ellipse(env, cx, cy, mx, my, ratio, 0, 2 * PI);
}

F(jlong, MxLibDraw, drawEllipseArc, jdouble cx, jdouble cy, jdouble mx, jdouble my, jdouble ratio, jdouble sa, jdouble ea) {
    return ellipse(env, cx, cy, mx, my, ratio, sa, ea);
}

static jlong blockRef(JNIEnv *env, double x, double y, jlong block, double scale, double ang) {
    if (!OT(block, "McDbBlockTableRecord")) return 0;
    jlong id = newEnt(env, "McDbBlockReference");
    double p[3] = { x, y, 0 }, s[3] = { scale, scale, scale };
    putD(id, "position", p, 3);
    putD(id, "scale", s, 3);
    put1(id, "rotation", ang);
    putL(id, "block", TI, block);
    return id;
}

F(jlong, MxLibDraw, drawBlockReference, jdouble x, jdouble y, jstring name, jdouble scale, jdouble ang) {
    char *s = CS(env, name);
    jlong id = blockRef(env, x, y, findKid(table("bt"), s), scale, ang);
    free(s);
    return id;
}

F(jlong, MxLibDraw, drawBlockReference2, jdouble x, jdouble y, jlong block, jdouble scale, jdouble ang) {
    return blockRef(env, x, y, block, scale, ang);
}

/* A reference to the named block at the origin on the given layer. */
F(jlong, MxLibDraw, insertBlock, jstring name, jstring layer) {
    char *s = CS(env, name), *l = CS(env, layer);
    jlong id = blockRef(env, 0, 0, findKid(table("bt"), s), 1, 0);
    if (id) putL(id, "layer", TI, currentRecord(env, "lt", "McDbLayerTableRecord", l));
    free(s);
    free(l);
    return id;
}

/* ---------------------------------------------------------------- objects by id */

F(jstring, MxFunction, getTypeName, jlong id) { return O(id) ? JS(env, O(id)->type) : NULL; }
F(void, MxFunction, deleteObject, jlong id) { erase(id); }
F(jlong, MxFunction, ngetCurrentDatabase) { return g.db; }
F(jlong, MxFunction, getNamedObjectsDictionary) { return table("nod"); }
F(jlongArray, MxFunction, getAllLayer) { return kidsArr(env, table("lt")); }

static char *xkey(JNIEnv *env, const char *prefix, jstring name) {
    char *s = CS(env, name), *k = malloc(strlen(s) + 3);
    sprintf(k, "%s%s", prefix, s);
    free(s);
    return k;
}

F(jstring, MxFunction, getxDataString, jlong id, jstring name) {
    char *k = xkey(env, "x:", name);
    jstring r = O(id) ? JS(env, getS(id, k)) : NULL;
    free(k);
    return r;
}

F(jboolean, MxFunction, setxDataString, jlong id, jstring name, jstring value) {
    char *k = xkey(env, "x:", name), *v = CS(env, value);
    int ok = putS(id, k, v);
    free(k);
    free(v);
    return ok;
}

F(jlong, MxFunction, findEntAtPoint, jdouble x, jdouble y, jstring path) { return hit(x, y, pickTol()); }

/* ---------------------------------------------------------------- MxResbuf */

static Val *item(jlong rb, int i) {
    Obj *o = OT(rb, "MxResbuf");
    return o && i >= 0 && i < o->nv ? &o->v[i] : NULL;
}

static Val *addItem(jlong rb, int t) {
    Obj *o = OT(rb, "MxResbuf");
    return o ? append(o, NULL, t) : NULL;
}

F(jlong, MxResbuf, nativecreatObject) { return newObj("MxResbuf", 0); }
F(void, MxResbuf, nativecreatDelete, jlong rb) { erase(rb); }
F(jlong, MxResbuf, nativegetCount, jlong rb) { return OT(rb, "MxResbuf") ? O(rb)->nv : 0; }
F(jboolean, MxResbuf, nativeisEmpty, jlong rb) { return !OT(rb, "MxResbuf") || O(rb)->nv == 0; }
F(jint, MxResbuf, nativedataType, jlong rb, jint i) { return item(rb, i) ? item(rb, i)->t : 5000; }
F(jlong, MxResbuf, nativeatLong, jlong rb, jint i) { return item(rb, i) ? item(rb, i)->l : 0; }
F(jlong, MxResbuf, nativeatObjectId, jlong rb, jint i) { return item(rb, i) ? item(rb, i)->l : 0; }
F(jdouble, MxResbuf, nativeatDouble, jlong rb, jint i) { return item(rb, i) && item(rb, i)->n ? item(rb, i)->d[0] : 0; }
F(jstring, MxResbuf, nativeatString, jlong rb, jint i) { return item(rb, i) && item(rb, i)->s ? JS(env, item(rb, i)->s) : NULL; }

F(jdoubleArray, MxResbuf, nativeatPoint, jlong rb, jint i) {
    Val *v = item(rb, i);
    return v && v->n >= 3 ? DA(env, v->d, 3) : (*env)->NewDoubleArray(env, 0);
}

F(void, MxResbuf, nativeclear, jlong rb) {
    Obj *o = OT(rb, "MxResbuf");
    while (o && o->nv) removeVal(o, &o->v[0]);
}

F(void, MxResbuf, nativeremove, jlong rb, jlong i) {
    if (item(rb, i)) removeVal(O(rb), item(rb, i));
}

F(void, MxResbuf, nativeaddLong, jlong rb, jlong l) { Val *v = addItem(rb, RTLONG); if (v) v->l = l; }
F(void, MxResbuf, nativeaddObjectId, jlong rb, jlong l) { Val *v = addItem(rb, RTID); if (v) v->l = l; }
F(void, MxResbuf, nativeaddDouble, jlong rb, jdouble d) { Val *v = addItem(rb, RTREAL); if (v) setD(v, &d, 1); }
F(void, MxResbuf, nativeaddString, jlong rb, jstring s) { Val *v = addItem(rb, RTSTR); if (v) v->s = CS(env, s); }

F(void, MxResbuf, nativeaddPoint, jlong rb, jdoubleArray p) {
    double d[3] = { 0 };
    Val *v = addItem(rb, RT3DPOINT);
    GD(env, p, d, 3);
    if (v) setD(v, d, 3);
}

/* ---------------------------------------------------------------- MxTestJava */

#define TESTJAVA "com/LandaRex/MxTestJava"

F(void, MxTestJava, onHideLayer, jstring name, jboolean show) {
    char *s = CS(env, name);
    put1(findKid(table("lt"), s), "off", !show);
    free(s);
}

F(void, MxTestJava, onSetBackgroundColor, jint r, jint gr, jint b) {
    Java_com_LandaRex_MxFunction_setViewColor(env, cls_, r, gr, b);
}

F(jlong, MxTestJava, onAddpopview, jdouble x, jdouble y, jstring text) {
    jlong id = newObj("PopView", 0);
    double p[3] = { x, y, 0 };
    char *s = CS(env, text);
    putD(id, "position", p, 3);
    putS(id, "text", s);
    free(s);
    return id;
}

F(void, MxTestJava, onGetAllLayer) {
    jlong k;
    for (int i = 0; (k = kid(table("lt"), i)); i++) call(env, TESTJAVA, "AddString", "(Ljava/lang/String;)V", JS(env, getS(k, "name")));
}

F(void, MxTestJava, onGetAllpopview) {
    for (jlong id = 1; id < nextId; id++)
        if (OT(id, "PopView")) call(env, TESTJAVA, "AddLong", "(J)V", id);
}

F(void, MxTestJava, onDelete, jlong id) {
    if (OT(id, "PopView")) erase(id);
}

/* ---------------------------------------------------------------- input */


/* Takes the oldest queued touch of a kind (a bit mask), passing over the older ones of other
 * kinds; answers 0 when there is none. */
static int takeTouch(int kinds, double *x, double *y) {
    for (int i = 0; i < nTouches; i++)
        if (touches[i].kind & kinds) {
            *x = touches[i].x;
            *y = touches[i].y;
            nTouches -= i + 1;
            memmove(touches, &touches[i + 1], nTouches * sizeof(Touch));
            return 1;
        }
    return 0;
}

static jlong popViewAt(double x, double y) {
    for (jlong id = 1; id < nextId; id++) {
        double *p = OT(id, "PopView") ? getD(id, "position", NULL) : NULL;
        if (p && hypot(p[0] - x, p[1] - y) <= 2 * pickTol()) return id;
    }
    return 0;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeTouch(JNIEnv *env, jclass c, jint action, jfloat vx, jfloat vy) {
    double x, y;
    viewToDoc(vx, vy, &x, &y);
    if (nTouches == 64) memmove(touches, touches + 1, --nTouches * sizeof(Touch));
    touches[nTouches++] = (Touch) { action == 0 ? 1 : 2, x, y };
    if (action != 1 || call(env, ENTRY, "touchesEvent", "(IDD)I", 0, x, y) != 0) return;
    jlong pop = popViewAt(x, y);
    if (pop) call(env, TESTJAVA, "PopViewClick", "(Ljava/lang/String;JDD)V", JS(env, getS(pop, "text")), pop, x, y);
    else call(env, TESTJAVA, "ViewClick", "(DD)V", x, y);
    if (!strcmp(getS(g.settings, "enableSelect"), "true")) {
        jlong id = hit(x, y, pickTol());
        int had = 0;
        for (int i = 0; i < nSelection; i++) had |= O(selection[i]) != NULL;
        nSelection = 0;
        if (id) {
            selection = realloc(selection, sizeof(jlong));
            selection[nSelection++] = id;
        }
        /* 0 when a tap empties a selection */
        if (id || had) call(env, ENTRY, "selectModified", "(J)V", id);
    }
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_nativeKeyUp(JNIEnv *env, jclass c, jint key) {
    call(env, ENTRY, "onKeyReleased", "(I)V", key);
    if (key == 4) call(env, ENTRY, "returnStart", "()Z");
}

/* ---------------------------------------------------------------- McGeMatrix3d, McGeVector3d */

static double *mat(jlong h) { return OT(h, "McGeMatrix3d") ? getD(h, "m", NULL) : NULL; }

static jlong newMat(const double m[16]) {
    jlong h = newObj("McGeMatrix3d", 0);
    putD(h, "m", m, 16);
    return h;
}

/* Inverts a matrix by Gauss-Jordan elimination; answers 0 (and leaves it) when it is singular. */
static int matInvert(double m[16], int apply) {
    double a[16], r[16];
    memcpy(a, m, sizeof a);
    matIdent(r);
    for (int c = 0; c < 4; c++) {
        int p = c;
        for (int i = c + 1; i < 4; i++)
            if (fabs(a[i * 4 + c]) > fabs(a[p * 4 + c])) p = i;
        if (fabs(a[p * 4 + c]) < 1e-12) return 0;
        for (int j = 0; j < 4; j++) {
            double t = a[c * 4 + j]; a[c * 4 + j] = a[p * 4 + j]; a[p * 4 + j] = t;
            t = r[c * 4 + j]; r[c * 4 + j] = r[p * 4 + j]; r[p * 4 + j] = t;
        }
        double d = a[c * 4 + c];
        for (int j = 0; j < 4; j++) {
            a[c * 4 + j] /= d;
            r[c * 4 + j] /= d;
        }
        for (int i = 0; i < 4; i++) {
            double f = a[i * 4 + c];
            for (int j = 0; i != c && j < 4; j++) {
                a[i * 4 + j] -= f * a[c * 4 + j];
                r[i * 4 + j] -= f * r[c * 4 + j];
            }
        }
    }
    if (apply) memcpy(m, r, sizeof r);
    return 1;
}

/* A rotation about an axis through a point (Rodrigues); the identity for a zero axis. */
static void rotationMat(double m[16], double ang, double x, double y, double z, double px, double py, double pz) {
    double l = sqrt(x * x + y * y + z * z), c = cos(ang), s = sin(ang), C = 1 - c, p[3] = { px, py, pz };
    matIdent(m);
    if (l < 1e-12) return;
    x /= l; y /= l; z /= l;
    double r[9] = { c + x * x * C, x * y * C - z * s, x * z * C + y * s,
                    y * x * C + z * s, c + y * y * C, y * z * C - x * s,
                    z * x * C - y * s, z * y * C + x * s, c + z * z * C };
    for (int i = 0; i < 3; i++) {
        m[i * 4 + 3] = p[i];
        for (int j = 0; j < 3; j++) {
            m[i * 4 + j] = r[i * 3 + j];
            m[i * 4 + 3] -= r[i * 3 + j] * p[j];
        }
    }
}

F(jlong, McGeMatrix3d, nativecreatObject) {
    double m[16];
    matIdent(m);
    return newMat(m);
}

F(void, McGeMatrix3d, nativecreatDelete, jlong h) { erase(h); }
F(void, McGeMatrix3d, nsetToIdentity, jlong h) { if (mat(h)) matIdent(mat(h)); }
F(void, McGeMatrix3d, npreMultBy, jlong h, jlong l) { if (mat(h) && mat(l)) matMul(mat(l), mat(h), mat(h)); }
F(void, McGeMatrix3d, npostMultBy, jlong h, jlong r) { if (mat(h) && mat(r)) matMul(mat(h), mat(r), mat(h)); }
F(void, McGeMatrix3d, ninvert, jlong h) { if (mat(h)) matInvert(mat(h), 1); }
F(void, McGeMatrix3d, ninverse, jlong h) { if (mat(h)) matInvert(mat(h), 1); }
F(jboolean, McGeMatrix3d, nisSingular, jlong h) { return !mat(h) || !matInvert(mat(h), 0); }

F(void, McGeMatrix3d, ntranspose, jlong h) {
    double *m = mat(h);
    for (int i = 0; m && i < 4; i++)
        for (int j = i + 1; j < 4; j++) {
            double t = m[i * 4 + j]; m[i * 4 + j] = m[j * 4 + i]; m[j * 4 + i] = t;
        }
}

F(jboolean, McGeMatrix3d, nisEqualTo, jlong h, jlong o) {
    if (!mat(h) || !mat(o)) return 0;
    for (int i = 0; i < 16; i++)
        if (fabs(mat(h)[i] - mat(o)[i]) > 1e-10) return 0;
    return 1;
}

F(void, McGeMatrix3d, nset, jlong h, jint r, jint c, jdouble v) {
    if (mat(h) && r >= 0 && r < 4 && c >= 0 && c < 4) mat(h)[r * 4 + c] = v;
}

F(jdouble, McGeMatrix3d, nget, jlong h, jint r, jint c) {
    return mat(h) && r >= 0 && r < 4 && c >= 0 && c < 4 ? mat(h)[r * 4 + c] : 0;
}

F(void, McGeMatrix3d, nrotation, jlong h, jdouble a, jdouble x, jdouble y, jdouble z, jdouble px, jdouble py, jdouble pz) {
    if (mat(h)) rotationMat(mat(h), a, x, y, z, px, py, pz);
}

F(void, McGeMatrix3d, nscaling, jlong h, jdouble f, jdouble px, jdouble py, jdouble pz) {
    double *m = mat(h), p[3] = { px, py, pz };
    if (!m) return;
    matIdent(m);
    for (int i = 0; i < 3; i++) {
        m[i * 5] = f;
        m[i * 4 + 3] = p[i] * (1 - f);
    }
}

/* A reflection in the plane through a point with a normal. */
F(void, McGeMatrix3d, nmirroring, jlong h, jdouble px, jdouble py, jdouble pz, jdouble nx, jdouble ny, jdouble nz) {
    double *m = mat(h), l = sqrt(nx * nx + ny * ny + nz * nz), p[3] = { px, py, pz };
    if (!m) return;
    matIdent(m);
    if (l < 1e-12) return;
    double n[3] = { nx / l, ny / l, nz / l }, pn = p[0] * n[0] + p[1] * n[1] + p[2] * n[2];
    for (int i = 0; i < 3; i++) {
        for (int j = 0; j < 3; j++) m[i * 4 + j] -= 2 * n[i] * n[j];
        m[i * 4 + 3] = 2 * pn * n[i];
    }
}

F(jdoubleArray, McGeMatrix3d, transformBy, jlong h, jdouble x, jdouble y, jdouble z) {
    double p[3] = { x, y, z };
    if (!mat(h)) return NULL;
    matApply(mat(h), p, p);
    return DA(env, p, 3);
}

/* The angle from t to v, counter-clockwise about the reference w, in [0, 2 pi). */
F(jdouble, McGeVector3d, angleTo, jdouble tx, jdouble ty, jdouble tz, jdouble vx, jdouble vy, jdouble vz,
        jdouble wx, jdouble wy, jdouble wz) {
    double cx = ty * vz - tz * vy, cy = tz * vx - tx * vz, cz = tx * vy - ty * vx, wl = sqrt(wx * wx + wy * wy + wz * wz);
    if (sqrt(tx * tx + ty * ty + tz * tz) < 1e-7 || sqrt(vx * vx + vy * vy + vz * vz) < 1e-7) return 0;
    double s = wl < 1e-12 ? sqrt(cx * cx + cy * cy + cz * cz) : (cx * wx + cy * wy + cz * wz) / wl;
    return norm2pi(atan2(s, tx * vx + ty * vy + tz * vz));
}

F(jdoubleArray, McGeVector3d, rotateBy, jdouble a, jdouble vx, jdouble vy, jdouble vz, jdouble ax, jdouble ay, jdouble az) {
    double m[16], v[3] = { vx, vy, vz };
    rotationMat(m, a, ax, ay, az, 0, 0, 0);
    matApply(m, v, v);
    return DA(env, v, 3);
}

/* ---------------------------------------------------------------- dynamic drawing */

static const int aci[8] = { 0x000000, 0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0xFFFFFF };

/* The standard colour index: 0-7 as aci, 8 and 9 greys, 10-249 hues in steps of 15 degrees, each
 * in five brightness steps of full (even) and half (odd) saturation, 250-255 greys; white else. */
static int aciColor(int i) {
    static const int bright[5] = { 255, 204, 153, 127, 76 };
    if (i < 0 || i > 255) return aci[7];
    if (i < 8) return aci[i];
    if (i < 10 || i >= 250) {
        int v = i == 8 ? 128 : i == 9 ? 192 : 51 + (i - 250) * 204 / 5;
        return v << 16 | v << 8 | v;
    }
    double h = (i / 10 - 1) * 15 / 60.0, v = bright[i % 10 / 2], s = i % 2 ? 0.5 : 1;
    int rgb = 0;
    for (int n = 5; n >= 1; n -= 2) {
        double k = fmod(n + h, 6);
        rgb = rgb << 8 | (int) (v - v * s * fmax(0, fmin(1, fmin(k, 4 - k))));
    }
    return rgb;
}

static jlong newWorldDraw(void) {
    jlong h = newObj("LandaRexWorldDraw", 0);
    putL(h, "color", TL, ((int) g.color[0] << 16) | ((int) g.color[1] << 8) | (int) g.color[2]);
    putS(h, "layer", g.layer);
    putS(h, "linetype", g.ltype);
    putS(h, "style", g.style);
    put1(h, "lineWidth", g.lineWidth);
    put1(h, "linetypeScale", 1);
    return h;
}

/* What the renderer would draw: one line a primitive, with the world draw's current settings. */
static void draw(JNIEnv *env, jlong h, const char *fmt, ...) {
    char buf[768];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    out(env, "draw %s color=#%06X layer=%s linetype=%s width=%g", buf, (unsigned) getL(h, "color"),
            getS(h, "layer"), getS(h, "linetype"), get1(h, "lineWidth", 0));
}

/* Points as x,y; with vertex data (start widths, end widths, bulges) each point is followed by
 * its [start width end width bulge], 0 where an array is short. */
static void drawPoints(JNIEnv *env, jlong h, const char *what, jdoubleArray pts, double width,
        jdoubleArray sws, jdoubleArray ews, jdoubleArray bs) {
    int n, nv[3], data = sws || ews || bs;
    double *d = GDA(env, pts, &n), *v[3] = { GDA(env, sws, &nv[0]), GDA(env, ews, &nv[1]), GDA(env, bs, &nv[2]) };
    char buf[640] = "";
    for (int i = 0; i + 2 < n && strlen(buf) < 500; i += 3) {
        snprintf(buf + strlen(buf), 40, " %g,%g", d[i], d[i + 1]);
        for (int k = 0; data && k < 3; k++)
            snprintf(buf + strlen(buf), 30, "%s%g%s", k ? " " : "[", i / 3 < nv[k] ? v[k][i / 3] : 0, k == 2 ? "]" : "");
    }
    draw(env, h, "%s%s width %g", what, buf, width);
    free(d);
    for (int k = 0; k < 3; k++) free(v[k]);
}

F(jint, LandaRexWorldDraw, getColor, jlong h) { return getL(h, "color"); }
F(void, LandaRexWorldDraw, setColor, jlong h, jint c) { putL(h, "color", TL, c); }
F(void, LandaRexWorldDraw, setColorIndex, jlong h, jint i) { putL(h, "color", TL, aciColor(i)); }
F(jdouble, LandaRexWorldDraw, getLineWidth, jlong h) { return get1(h, "lineWidth", 0); }
F(void, LandaRexWorldDraw, setLineWidth, jlong h, jdouble w) { put1(h, "lineWidth", w); }
F(jdouble, LandaRexWorldDraw, getLineTypeScale, jlong h) { return get1(h, "linetypeScale", 1); }
F(void, LandaRexWorldDraw, setLineTypeScale, jlong h, jdouble s) { put1(h, "linetypeScale", s); }

#define WDSTRING(getter, setter, key) \
    F(jstring, LandaRexWorldDraw, getter, jlong h) { return JS(env, getS(h, key)); } \
    F(void, LandaRexWorldDraw, setter, jlong h, jstring v) { char *s = CS(env, v); putS(h, key, s); free(s); }
WDSTRING(getLayer, setLayer, "layer")
WDSTRING(getLineType, setLineType, "linetype")
WDSTRING(getTextStyle, setTextStyle, "style")

F(void, LandaRexWorldDraw, DrawLine, jlong h, jdouble x, jdouble y, jdouble x2, jdouble y2) { draw(env, h, "line %g,%g %g,%g", x, y, x2, y2); }
F(void, LandaRexWorldDraw, DrawLines, jlong h, jdoubleArray p) { drawPoints(env, h, "lines", p, 0, NULL, NULL, NULL); }
F(void, LandaRexWorldDraw, DrawPolyline2, jlong h, jdoubleArray p, jdouble w) { drawPoints(env, h, "polyline", p, w, NULL, NULL, NULL); }

F(void, LandaRexWorldDraw, DrawPolyline, jlong h, jdoubleArray p, jdoubleArray sw, jdoubleArray ew, jdoubleArray b) {
    drawPoints(env, h, "polyline", p, 0, sw, ew, b);
}

F(void, LandaRexWorldDraw, DrawArc, jlong h, jdouble x, jdouble y, jdouble r, jdouble sa, jdouble ea) {
    draw(env, h, "arc %g,%g r %g from %g to %g", x, y, r, sa, ea);
}

F(void, LandaRexWorldDraw, DrawArc2, jlong h, jdouble x, jdouble y, jdouble z, jdouble r, jdouble sa, jdouble ea) {
    draw(env, h, "arc %g,%g,%g r %g from %g to %g", x, y, z, r, sa, ea);
}

F(void, LandaRexWorldDraw, DrawArc3, jlong h, jdouble x, jdouble y, jdouble r, jdouble sa, jdouble ea) {
    draw(env, h, "arc %g,%g r %g from %g to %g", x, y, r, sa, ea);
}

F(void, LandaRexWorldDraw, DrawCircle, jlong h, jdouble x, jdouble y, jdouble r) { draw(env, h, "circle %g,%g r %g", x, y, r); }

F(void, LandaRexWorldDraw, DrawText, jlong h, jdouble x, jdouble y, jstring text, jdouble ang, jdouble wf, jint hj, jint vj) {
    char *s = CS(env, text);
    draw(env, h, "text \"%s\" at %g,%g angle %g width factor %g align %d %d style=%s", s, x, y, ang, wf, hj, vj, getS(h, "style"));
    free(s);
}

/* The drag entity: keyed data under "d:", "l:", "s:" and "p:", the drag point and a guid. */

#define DRAGDATA(getter, setter, prefix, jtype, get, set) \
    F(jtype, LandaRexDragEntity, getter, jlong h, jstring key) { char *k = xkey(env, prefix, key); jtype r = get; free(k); return r; } \
    F(jboolean, LandaRexDragEntity, setter, jlong h, jstring key, jtype v) { char *k = xkey(env, prefix, key); int ok = set; free(k); return ok; }
DRAGDATA(GetDouble, SetDouble, "d:", jdouble, get1(h, k, 0), put1(h, k, v))
DRAGDATA(GetLong, SetLong, "l:", jlong, getL(h, k), putL(h, k, TL, v))

F(jstring, LandaRexDragEntity, GetString, jlong h, jstring key) {
    char *k = xkey(env, "s:", key);
    jstring r = get(O(h), k) ? JS(env, getS(h, k)) : NULL;
    free(k);
    return r;
}

F(jboolean, LandaRexDragEntity, SetString, jlong h, jstring key, jstring v) {
    char *k = xkey(env, "s:", key), *s = CS(env, v);
    int ok = putS(h, k, s);
    free(k);
    free(s);
    return ok;
}

F(jdoubleArray, LandaRexDragEntity, GetPoint, jlong h, jstring key) {
    char *k = xkey(env, "p:", key);
    jdoubleArray r = DA(env, getD(h, k, NULL), 3);
    free(k);
    return r;
}

F(jboolean, LandaRexDragEntity, SetPoint, jlong h, jstring key, jdoubleArray p) {
    char *k = xkey(env, "p:", key);
    double d[3] = { 0 };
    GD(env, p, d, 3);
    int ok = putD(h, k, d, 3);
    free(k);
    return ok;
}

F(jboolean, LandaRexDragEntity, IsHave, jlong h, jstring key) {
    const char *prefixes[] = { "d:", "l:", "s:", "p:" };
    int have = 0;
    for (int i = 0; i < 4; i++) {
        char *k = xkey(env, prefixes[i], key);
        have |= get(O(h), k) != NULL;
        free(k);
    }
    return have;
}

F(jdoubleArray, LandaRexDragEntity, GetDragCurrentPoint, jlong h) { return DA(env, getD(h, "drag", NULL), 3); }
F(jstring, LandaRexDragEntity, GetGuid, jlong h) { return JS(env, getS(h, "guid")); }

F(jboolean, LandaRexDragEntity, SetGuid, jlong h, jstring guid) {
    char *s = CS(env, guid);
    int ok = putS(h, "guid", s);
    free(s);
    return ok;
}

/* ---------------------------------------------------------------- point input and selection */

#define PRPOINT(name) F(jlong, MrxDbgUiPrPoint, name, jlong h)

F(jlong, MrxDbgUiPrPoint, nativecreatObject) {
    jlong h = newObj("MrxDbgUiPrPoint", 0);
    double zero[3] = { 0, 0, 0 };
    putD(h, "base", zero, 3);
    putD(h, "value", zero, 3);
    putL(h, "touch", TL, 2);
    return h;
}

F(void, MrxDbgUiPrPoint, nativecreatDelete, jlong h) { erase(h); }
F(jstring, MrxDbgUiPrPoint, nativemessage, jlong h) { return JS(env, getS(h, "message")); }

F(void, MrxDbgUiPrPoint, nativesetMessage, jlong h, jstring m) {
    char *s = CS(env, m);
    putS(h, "message", s);
    free(s);
}

F(jdoubleArray, MrxDbgUiPrPoint, nativevalue, jlong h) { return DA(env, getD(h, "value", NULL), 3); }
F(jdoubleArray, MrxDbgUiPrPoint, nativebasePt, jlong h) { return DA(env, getD(h, "base", NULL), 3); }

F(void, MrxDbgUiPrPoint, nativesetBasePt, jlong h, jdoubleArray p) {
    double d[3] = { 0 };
    GD(env, p, d, 3);
    putD(h, "base", d, 3);
}

F(void, MrxDbgUiPrPoint, nativesetUseBasePt, jlong h, jboolean b) { put1(h, "useBase", b); }
F(jlong, MrxDbgUiPrPoint, getCursorType, jlong h) { return getL(h, "cursor"); }
F(void, MrxDbgUiPrPoint, setCursorType, jlong h, jlong v) { putL(h, "cursor", TL, v); }
F(jlong, MrxDbgUiPrPoint, getToucheType, jlong h) { return getL(h, "touch"); }
F(void, MrxDbgUiPrPoint, setToucheType, jlong h, jlong v) { putL(h, "touch", TL, v); }
F(void, MrxDbgUiPrPoint, setDoubleClickExit, jlong h, jboolean b) { put1(h, "doubleClickExit", b); }
F(jboolean, MrxDbgUiPrPoint, isDoubleClickExit, jlong h) { return get1(h, "doubleClickExit", 0) != 0; }
F(void, MrxDbgUiPrPoint, setOffsetInputPostion, jlong h, jboolean b) { put1(h, "offsetInput", b); }
F(jboolean, MrxDbgUiPrPoint, isOffsetInputPostion, jlong h) { return get1(h, "offsetInput", 0) != 0; }

F(jlong, MrxDbgUiPrPoint, initUserDraw, jlong h, jstring name) {
    jlong drag = newObj("LandaRexDragEntity", 0);
    char *s = CS(env, name);
    putS(drag, "guid", s);
    free(s);
    putL(h, "drag", TI, drag);
    return drag;
}

/* Takes the oldest queued touch of its touch type: kOk with the point, kCancel with none. */
F(jlong, MrxDbgUiPrPoint, nativego, jlong h) {
    double p[3] = { 0, 0, 0 };
    out(env, "prompt %s", getS(h, "message"));
    if (!O(h) || !takeTouch((int) getL(h, "touch"), &p[0], &p[1])) return 0;
    putD(h, "value", p, 3);
    jlong drag = getL(h, "drag");
    if (O(drag)) {
        putD(drag, "drag", p, 3);
        call(env, ENTRY, "dynWorldDraw", "(JJ)Z", newWorldDraw(), drag);
    }
    return 1;
}

F(jlong, MrxDbgUtils, nativeselectEnt, jstring prompt, jboolean flag) {
    char *s = CS(env, prompt);
    double x, y;
    out(env, "prompt %s", s);
    free(s);
    return takeTouch(2, &x, &y) ? hit(x, y, pickTol()) : 0;
}

F(jlongArray, MrxDbgSelSet, nativeallSelect) {
    jlongArray a = kidsArr(env, table("ms"));
    return (*env)->GetArrayLength(env, a) ? a : NULL;
}

F(jlongArray, MrxDbgSelSet, nativeuserSelect) {
    int n = 0;
    for (int i = 0; i < nSelection; i++)
        if (O(selection[i])) selection[n++] = selection[i];
    nSelection = n;
    return n ? LA(env, selection, n) : NULL;
}

/* ---------------------------------------------------------------- database wrappers */

#define GETD(cls, name, key, def) F(jdouble, cls, name, jlong id) { return get1(id, key, def); }
#define SETD(cls, name, key) F(jboolean, cls, name, jlong id, jdouble v) { return put1(id, key, v); }
#define GETI(cls, name, key) F(jint, cls, name, jlong id) { return (jint) get1(id, key, 0); }
#define SETI(cls, name, key) F(jboolean, cls, name, jlong id, jint v) { return put1(id, key, v); }
#define GETB(cls, name, key) F(jboolean, cls, name, jlong id) { return get1(id, key, 0) != 0; }
#define SETB(cls, name, key) F(jboolean, cls, name, jlong id, jboolean v) { return put1(id, key, v); }
#define GETS(cls, name, key) F(jstring, cls, name, jlong id) { return O(id) ? JS(env, getS(id, key)) : NULL; }
#define SETS(cls, name, key) F(jboolean, cls, name, jlong id, jstring v) { char *s = CS(env, v); int ok = putS(id, key, s); free(s); return ok; }
#define GETP(cls, name, key, n) F(jdoubleArray, cls, name, jlong id) { int k; double *d = getD(id, key, &k); return k >= n ? DA(env, d, n) : NULL; }
#define SETP(cls, name, key, n) F(jboolean, cls, name, jlong id, jdoubleArray a) { double d[6] = { 0 }; return GD(env, a, d, n) >= n && putD(id, key, d, n); }

/* McDbObject */
F(jstring, McDbObject, ngetTypeName, jlong id) { return O(id) ? JS(env, O(id)->type) : NULL; }
F(jlong, McDbObject, nextensionDictionary, jlong id) { return O(getL(id, "extDict")) ? getL(id, "extDict") : 0; }
F(jboolean, McDbObject, assertWriteEnabled, jlong id) { return O(id) != NULL; }

F(jboolean, McDbObject, ncreateExtensionDictionary, jlong id) {
    if (!O(id) || O(getL(id, "extDict"))) return 0;
    jlong d = newObj("McDbDictionary", 1);
    O(d)->owner = id;
    return putL(id, "extDict", TI, d);
}

/* McDbEntity: layer, linetype and text style by id or by name */
static jboolean setRecord(jlong id, const char *key, jlong rec, const char *type) {
    return O(id) && OT(rec, type) && putL(id, key, TI, rec);
}

static jboolean setRecordName(JNIEnv *env, jlong id, const char *key, const char *tk, jstring name, const char *type) {
    char *s = CS(env, name);
    jboolean ok = setRecord(id, key, findKid(table(tk), s), type);
    free(s);
    return ok;
}

#define RECORD(getter, setter, getName, setName, key, tk, type) \
    F(jlong, McDbEntity, getter, jlong id) { return getL(id, key); } \
    F(jboolean, McDbEntity, setter, jlong id, jlong rec) { return setRecord(id, key, rec, type); } \
    F(jstring, McDbEntity, getName, jlong id) { return O(id) ? JS(env, getS(getL(id, key), "name")) : NULL; } \
    F(jboolean, McDbEntity, setName, jlong id, jstring name) { return setRecordName(env, id, key, tk, name, type); }
RECORD(nativeLayer, nativesetLayer, nativeLayerName, nativesetLayerName, "layer", "lt", "McDbLayerTableRecord")
RECORD(linetype, setLinetype, linetypeName, setLinetypeName, "linetype", "ltt", "McDbLinetypeTableRecord")
RECORD(textStyle, setTextStyle, textStyleName, setTextStyleName, "style", "ts", "McDbTextStyleTableRecord")

F(jlong, McDbEntity, nativeDrawOrder, jlong id) { return getL(id, "drawOrder"); }
F(jboolean, McDbEntity, nativenativeSetDrawOrder, jlong id, jlong v) { return putL(id, "drawOrder", TL, v); }

F(jdoubleArray, McDbEntity, getGeomExtents, jlong id) {
    double e[4];
    if (!extents(id, e)) return NULL;
    double r[6] = { e[0], e[1], 0, e[2], e[3], 0 };
    return DA(env, r, 6);
}

/* Extended data: a copy of the result buffer is kept under its first item, the application name. */
F(jlong, McDbEntity, nativexData, jlong id, jstring app) {
    char *k = xkey(env, "X:", app);
    jlong rb = copyObj(getL(id, k), 0);
    free(k);
    if (rb) O(rb)->db = 0;
    return rb;
}

F(jboolean, McDbEntity, nativesetXData, jlong id, jlong rb) {
    Val *app = item(rb, 0);
    if (!O(id) || !app || app->t != RTSTR) return 0;
    char *k = malloc(strlen(app->s) + 3);
    sprintf(k, "X:%s", app->s);
    jlong copy = copyObj(rb, 0);
    O(copy)->db = 1;
    O(copy)->owner = id;
    putL(id, k, TI, copy);
    free(k);
    return 1;
}

/* McDbCurve */
static jdoubleArray point3(JNIEnv *env, double x, double y, double z) {
    double p[3] = { x, y, z };
    return DA(env, p, 3);
}

F(jdoubleArray, McDbCurve, nativegetStartPoint, jlong id) {
    Prims P = primsOf(id);
    jdoubleArray r = P.n ? point3(env, P.p[0].x1, P.p[0].y1, P.p[0].z1) : NULL;
    free(P.p);
    return r;
}

F(jdoubleArray, McDbCurve, nativegetEndPoint, jlong id) {
    Prims P = primsOf(id);
    jdoubleArray r = P.n ? point3(env, P.p[P.n - 1].x2, P.p[P.n - 1].y2, P.p[P.n - 1].z2) : NULL;
    free(P.p);
    return r;
}

/* Points along the curve every interval from its start, and its end. */
F(jdoubleArray, McDbCurve, nativegetSamplePoints, jlong id, jdouble interval) {
    Prims P = primsOf(id);
    double total = 0, *pts = NULL;
    int n = 0;
    for (int i = 0; i < P.n; i++) total += primLength(&P.p[i]);
    if (P.n && interval > 0 && total / interval < 100000) {
        pts = malloc(((int) (total / interval) + 2) * 3 * sizeof(double));
        double done = 0;
        for (int i = 0, k = 0; i < P.n; done += primLength(&P.p[i++]))
            for (; k * interval < done + primLength(&P.p[i]) - 1e-9; k++, n++)
                primAt(&P.p[i], k * interval - done, &pts[n * 3]);
        double end[3] = { P.p[P.n - 1].x2, P.p[P.n - 1].y2, P.p[P.n - 1].z2 };
        memcpy(&pts[n++ * 3], end, sizeof end);
    }
    jdoubleArray r = pts ? DA(env, pts, n * 3) : NULL;
    free(pts);
    free(P.p);
    return r;
}

F(jdoubleArray, McDbCurve, nativegetClosestPointTo, jlong id, jdouble x, jdouble y) {
    Prims P = primsOf(id);
    double c[3];
    jdoubleArray r = closest(&P, x, y, c) < HUGE_VAL ? DA(env, c, 3) : NULL;
    free(P.p);
    return r;
}

/* Whether a point is inside a hatch loop (even-odd, arcs in 32 steps). */
static int inLoop(const Val *v, double x, double y) {
    Prims L = { 0 };
    int in = 0;
    addLoop(&L, v);
    for (int i = 0; i < L.n; i++)
        for (int k = 0, steps = L.p[i].arc ? 32 : 1; k < steps; k++) {
            double a[3], b[3], l = primLength(&L.p[i]);
            primAt(&L.p[i], l * k / steps, a);
            primAt(&L.p[i], l * (k + 1) / steps, b);
            if ((a[1] > y) != (b[1] > y) && x < a[0] + (y - a[1]) * (b[0] - a[0]) / (b[1] - a[1])) in = !in;
        }
    free(L.p);
    return in;
}

F(jdouble, McDbCurve, nativegetgetArea, jlong id) {
    double a = 0;
    Obj *o = O(id);
    if (o && !strcmp(o->type, "McDbHatch")) {
        /* A loop's depth is the number of loops around it; it counts by the hatch style: 0 normal
         * (nesting alternates), 1 outer (the outermost area less its islands), 2 ignore. */
        int n = count(o, "loop"), style = (int) get1(id, "hatchStyle", 0);
        for (int i = 0; i < n; i++) {
            Val *v = nth(o, "loop", i);
            int depth = 0;
            for (int j = 0; j < n && v->n > 3; j++) depth += j != i && inLoop(nth(o, "loop", j), v->d[1], v->d[2]);
            Prims L = { 0 };
            addLoop(&L, v);
            a += (depth == 0 ? 1 : style == 0 ? (depth % 2 ? -1 : 1) : style == 1 && depth == 1 ? -1 : 0) * area(&L);
            free(L.p);
        }
    } else if (o && !strcmp(o->type, "McDbEllipse")) {
        /* exact: ab/2 (dt - sin dt) over the parameter range dt, closed by its chord */
        int n;
        double *m = getD(id, "major", &n), dt = sweep(get1(id, "sa", 0), get1(id, "ea", 2 * PI));
        a = n >= 2 ? fabs((m[0] * m[0] + m[1] * m[1]) * get1(id, "ratio", 1)) / 2 * (dt - sin(dt)) : 0;
    } else if (!o || strcmp(o->type, "McDbLine")) {
        Prims P = primsOf(id);
        a = area(&P);
        free(P.p);
    }
    return a;
}

static int intersect(const double a[4], const double b[4], double *x, double *y) {
    double d1x = a[2] - a[0], d1y = a[3] - a[1], d2x = b[2] - b[0], d2y = b[3] - b[1], den = d1x * d2y - d1y * d2x;
    if (fabs(den) < 1e-12) return 0;
    double t = ((b[0] - a[0]) * d2y - (b[1] - a[1]) * d2x) / den;
    *x = a[0] + t * d1x;
    *y = a[1] + t * d1y;
    return 1;
}

/* A copy of a line, circle, arc or polyline offset by d to its left (inwards for arcs); 0 when it
 * cannot be offset. */
static jlong offsetCopy(jlong id, double d) {
    Obj *o = O(id);
    if (!o || (strcmp(o->type, "McDbLine") && strcmp(o->type, "McDbCircle") && strcmp(o->type, "McDbArc")
            && strcmp(o->type, "McDbPolyline")))
        return 0;
    jlong c = copyObj(id, 0);
    int n;
    double *p = getD(c, "prop", &n);
    addKid(o->owner, c, NULL);
    if (!strcmp(o->type, "McDbLine")) {
        double l = hypot(p[3] - p[0], p[4] - p[1]), nx = -(p[4] - p[1]) / l * d, ny = (p[3] - p[0]) / l * d;
        p[0] += nx; p[1] += ny; p[3] += nx; p[4] += ny;
        return c;
    }
    if (p) {
        p[3] -= d;
        if (p[3] > 0) return c;
        erase(c);
        return 0;
    }
    double *v = getD(c, "verts", &n);
    Prims P = primsOf(id);
    n /= 6;
    double (*seg)[4] = malloc((P.n + 1) * sizeof *seg);
    for (int i = 0; i < P.n; i++) {
        Prim *s = &P.p[i];
        if (s->arc) {
            double k = (s->r - d * (s->sw > 0 ? 1 : -1)) / s->r;
            if (k <= 0) {
                free(seg);
                free(P.p);
                erase(c);
                return 0;
            }
            double a[4] = { s->cx + (s->x1 - s->cx) * k, s->cy + (s->y1 - s->cy) * k, s->cx + (s->x2 - s->cx) * k, s->cy + (s->y2 - s->cy) * k };
            memcpy(seg[i], a, sizeof a);
        } else {
            double l = hypot(s->x2 - s->x1, s->y2 - s->y1), nx = l ? -(s->y2 - s->y1) / l * d : 0, ny = l ? (s->x2 - s->x1) / l * d : 0;
            double a[4] = { s->x1 + nx, s->y1 + ny, s->x2 + nx, s->y2 + ny };
            memcpy(seg[i], a, sizeof a);
        }
    }
    for (int i = 0; i < n && P.n; i++) {
        int in = i > 0 ? i - 1 : (P.n == n ? P.n - 1 : -1), outSeg = i < P.n ? i : -1;
        double x, y;
        if (outSeg < 0) { x = seg[in][2]; y = seg[in][3]; }
        else if (in < 0 || P.p[in].arc || P.p[outSeg].arc || !intersect(seg[in], seg[outSeg], &x, &y)) {
            x = seg[outSeg][0];
            y = seg[outSeg][1];
        }
        v[i * 6] = x;
        v[i * 6 + 1] = y;
    }
    free(seg);
    free(P.p);
    return c;
}

/* Offsets to the side of the curve that the given point is on: left is +1 (inside a CCW arc). */
F(jlongArray, McDbCurve, getOffsetCurvesEx, jlong id, jdouble dist, jdoubleArray pnt) {
    double p[3] = { 0 }, q[3], best = HUGE_VAL;
    int side = 1;
    GD(env, pnt, p, 3);
    Prims P = primsOf(id);
    for (int i = 0; i < P.n; i++) {
        Prims one = { &P.p[i], 1 };
        Prim *s = &P.p[i];
        double d = closest(&one, p[0], p[1], q);
        if (d >= best) continue;
        best = d;
        if (s->arc) side = (hypot(p[0] - s->cx, p[1] - s->cy) < s->r) == (s->sw > 0) ? 1 : -1;
        else side = (s->x2 - s->x1) * (p[1] - s->y1) - (s->y2 - s->y1) * (p[0] - s->x1) > 0 ? 1 : -1;
    }
    free(P.p);
    jlong c = offsetCopy(id, side * dist);
    return c ? LA(env, &c, 1) : NULL;
}

/* McDbLine, McDbCircle, McDbArc: property arrays */
#define PROP(cls, n) \
    F(jdoubleArray, cls, getProp, jlong id) { int k; double *d = OT(id, #cls) ? getD(id, "prop", &k) : NULL; return d && k == n ? DA(env, d, n) : NULL; } \
    F(jboolean, cls, setProp, jlong id, jdoubleArray a) { double d[6]; return OT(id, #cls) && GD(env, a, d, n) >= n && putD(id, "prop", d, n); }
PROP(McDbLine, 6)
PROP(McDbCircle, 4)
PROP(McDbArc, 6)

/* McDbEllipse */
GETP(McDbEllipse, ncenter, "center", 3)
SETP(McDbEllipse, nsetCenter, "center", 3)
GETP(McDbEllipse, nmajorAxis, "major", 3)
GETD(McDbEllipse, nradiusRatio, "ratio", 0)
GETD(McDbEllipse, nstartAngle, "sa", 0)
GETD(McDbEllipse, nendAngle, "ea", 0)
F(void, McDbEllipse, nsetRadiusRatio, jlong id, jdouble v) { put1(id, "ratio", v); }
F(void, McDbEllipse, nsetStartAngle, jlong id, jdouble v) { put1(id, "sa", v); }
F(void, McDbEllipse, nsetEndAngle, jlong id, jdouble v) { put1(id, "ea", v); }

F(jdoubleArray, McDbEllipse, nminorAxis, jlong id) {
    double *m = getD(id, "major", NULL), k = get1(id, "ratio", 0);
    double r[3] = { m ? -m[1] * k : 0, m ? m[0] * k : 0, 0 };
    return m ? DA(env, r, 3) : NULL;
}

/* McDbPolyline: x, y, z, bulge, start width, end width a vertex */
static double *vertex(jlong id, int i) {
    int n;
    double *v = OT(id, "McDbPolyline") ? getD(id, "verts", &n) : NULL;
    return v && i >= 0 && i < n / 6 ? v + i * 6 : NULL;
}

F(void, McDbPolyline, nsetClosed, jlong id, jboolean b) { put1(id, "closed", b); }
GETB(McDbPolyline, nisClosed, "closed")
GETD(McDbPolyline, ngetConstantWidth, "constantWidth", 0)

F(void, McDbPolyline, nsetConstantWidth, jlong id, jdouble w) {
    double *v;
    put1(id, "constantWidth", w);
    for (int i = 0; (v = vertex(id, i)); i++) v[4] = v[5] = w;
}

F(jint, McDbPolyline, nnumVerts, jlong id) {
    int n = 0;
    while (vertex(id, n)) n++;
    return n;
}

F(jboolean, McDbPolyline, naddVertexAt, jlong id, jdoubleArray pt, jdouble sw, jdouble ew, jdouble b) {
    int n;
    double p[3] = { 0 };
    if (!OT(id, "McDbPolyline")) return 0;
    GD(env, pt, p, 3);
    double *v = getD(id, "verts", &n), *nv = malloc((n + 6) * sizeof(double)), add[6] = { p[0], p[1], p[2], b, sw, ew };
    if (n) memcpy(nv, v, n * sizeof(double));
    memcpy(nv + n, add, sizeof add);
    putD(id, "verts", nv, n + 6);
    free(nv);
    return 1;
}

F(jboolean, McDbPolyline, nremoveVertexAt, jlong id, jint i) {
    int n;
    double *v = vertex(id, i) ? getD(id, "verts", &n) : NULL;
    if (!v) return 0;
    memmove(v + i * 6, v + i * 6 + 6, (n - i * 6 - 6) * sizeof(double));
    get(O(id), "verts")->n -= 6;
    modified = 1;
    return 1;
}

F(jdoubleArray, McDbPolyline, ngetPointAt, jlong id, jint i) { return DA(env, vertex(id, i), 3); }
F(jdouble, McDbPolyline, ngetBulgeAt, jlong id, jint i) { return vertex(id, i) ? vertex(id, i)[3] : 0; }
F(jdoubleArray, McDbPolyline, ngetWidthsAt, jlong id, jint i) { return vertex(id, i) ? DA(env, vertex(id, i) + 4, 2) : NULL; }

F(jboolean, McDbPolyline, nsetPointAt, jlong id, jint i, jdoubleArray pt) {
    double *v = vertex(id, i);
    modified |= v != NULL;
    return v && GD(env, pt, v, 3) >= 3;
}

F(jboolean, McDbPolyline, nsetBulgeAt, jlong id, jint i, jdouble b) {
    double *v = vertex(id, i);
    if (v) v[3] = b;
    modified |= v != NULL;
    return v != NULL;
}

F(jboolean, McDbPolyline, nsetWidthsAt, jlong id, jint i, jdouble sw, jdouble ew) {
    double *v = vertex(id, i);
    if (v) {
        v[4] = sw;
        v[5] = ew;
    }
    modified |= v != NULL;
    return v != NULL;
}

/* McDbSpline: fit data and NURBS data, read back as result buffers in the layouts of McDbSpline */
static void rbPoints(jlong rb, const double *d, int n) {
    Val *v = addItem(rb, RTLONG);
    v->l = n;
    for (int i = 0; i < n; i++) setD(addItem(rb, RT3DPOINT), d + i * 3, 3);
}

static void rbDoubles(jlong rb, const double *d, int n) {
    addItem(rb, RTLONG)->l = n;
    for (int i = 0; i < n; i++) setD(addItem(rb, RTREAL), d + i, 1);
}

F(jlong, McDbSpline, ngetFitData, jlong id) {
    int n;
    double *d = OT(id, "McDbSpline") ? getD(id, "fit", &n) : NULL;
    if (!d || n < 3) return 0;
    jlong rb = newObj("MxResbuf", 0);
    rbPoints(rb, d, n / 3);
    addItem(rb, RTLONG)->l = (jlong) get1(id, "fitDegree", 3);
    double tol = get1(id, "fitTolerance", 0);
    setD(addItem(rb, RTREAL), &tol, 1);
    return rb;
}

F(jboolean, McDbSpline, nsetFitData, jlong id, jdoubleArray pts, jint degree, jdouble tol) {
    int n;
    double *d = GDA(env, pts, &n);
    int ok = OT(id, "McDbSpline") && putD(id, "fit", d, n - n % 3) && put1(id, "fitDegree", degree) && put1(id, "fitTolerance", tol);
    free(d);
    return ok;
}

F(jlong, McDbSpline, ngetNurbsData, jlong id) {
    int n, nk, nw;
    double *c = OT(id, "McDbSpline") ? getD(id, "ctrl", &n) : NULL, *k = getD(id, "knots", &nk), *w = getD(id, "weights", &nw);
    double *f = getD(id, "nurbs", NULL);
    if (!c || !f) return 0;
    jlong rb = newObj("MxResbuf", 0);
    for (int i = 0; i < 4; i++) addItem(rb, RTLONG)->l = (jlong) f[i];
    rbPoints(rb, c, n / 3);
    rbDoubles(rb, k, nk);
    rbDoubles(rb, w, nw);
    setD(addItem(rb, RTREAL), f + 4, 1);
    setD(addItem(rb, RTREAL), f + 5, 1);
    return rb;
}

F(jboolean, McDbSpline, nsetNurbsData, jlong id, jint degree, jboolean rational, jboolean closed, jboolean periodic,
        jdoubleArray pts, jdoubleArray knots, jdoubleArray weights, jdouble ktol, jdouble ctol) {
    int n, nk, nw;
    double *c = GDA(env, pts, &n), *k = GDA(env, knots, &nk), *w = GDA(env, weights, &nw);
    double f[6] = { degree, rational, closed, periodic, ktol, ctol };
    int ok = OT(id, "McDbSpline") && putD(id, "ctrl", c, n - n % 3) && putD(id, "knots", k, nk) && putD(id, "weights", w, nw)
            && putD(id, "nurbs", f, 6);
    /* a control-point spline: the old fit data goes */
    if (ok && get(O(id), "fit")) removeVal(O(id), get(O(id), "fit"));
    free(c); free(k); free(w);
    return ok;
}

/* McDbHatch: loops (type, then x, y, bulge a vertex) and pattern definitions */
static Val *loop(jlong id, int i) { return nth(OT(id, "McDbHatch"), "loop", i); }

static int setLoop(JNIEnv *env, Val *v, int type, jdoubleArray verts, jdoubleArray bulges) {
    int n, nb;
    double *p = GDA(env, verts, &n), *b = GDA(env, bulges, &nb), *d = malloc((1 + n / 2 * 3) * sizeof(double));
    d[0] = type;
    for (int i = 0; i < n / 2; i++) {
        d[1 + i * 3] = p[i * 2];
        d[2 + i * 3] = p[i * 2 + 1];
        d[3 + i * 3] = i < nb ? b[i] : 0;
    }
    setD(v, d, 1 + n / 2 * 3);
    modified = 1;
    free(p); free(b); free(d);
    return 1;
}

F(jint, McDbHatch, nnumLoops, jlong id) { return count(OT(id, "McDbHatch"), "loop"); }
F(jint, McDbHatch, nloopTypeAt, jlong id, jint i) { return loop(id, i) ? (jint) loop(id, i)->d[0] : -1; }
F(jdoubleArray, McDbHatch, ngetLoopAt, jlong id, jint i) { return loop(id, i) ? DA(env, loop(id, i)->d, loop(id, i)->n) : NULL; }

F(jboolean, McDbHatch, nappendLoop, jlong id, jint type, jdoubleArray verts, jdoubleArray bulges) {
    return OT(id, "McDbHatch") && setLoop(env, append(O(id), "loop", TD), type, verts, bulges);
}

F(jboolean, McDbHatch, nsetLoopAt, jlong id, jint i, jint type, jdoubleArray verts, jdoubleArray bulges) {
    return loop(id, i) && setLoop(env, loop(id, i), type, verts, bulges);
}

F(jboolean, McDbHatch, nremoveLoopAt, jlong id, jint i) {
    if (!loop(id, i)) return 0;
    removeVal(O(id), loop(id, i));
    return 1;
}

F(jboolean, McDbHatch, nremoveAllLoop, jlong id) {
    while (loop(id, 0)) removeVal(O(id), loop(id, 0));
    return OT(id, "McDbHatch") != NULL;
}

F(jboolean, McDbHatch, nsetPattern, jlong id, jint type, jstring name) {
    char *s = CS(env, name);
    int ok = OT(id, "McDbHatch") && put1(id, "patternType", type) && putS(id, "patternName", s);
    free(s);
    return ok;
}

GETI(McDbHatch, npatternType, "patternType")
GETS(McDbHatch, npatternName, "patternName")
GETD(McDbHatch, npatternAngle, "patternAngle", 0)
SETD(McDbHatch, nsetPatternAngle, "patternAngle")
GETD(McDbHatch, npatternScale, "patternScale", 1)
SETD(McDbHatch, nsetPatternScale, "patternScale")
GETD(McDbHatch, npatternSpace, "patternSpace", 1)
SETD(McDbHatch, nsetPatternSpace, "patternSpace")
GETI(McDbHatch, nhatchStyle, "hatchStyle")
SETI(McDbHatch, nsetHatchStyle, "hatchStyle")
F(jint, McDbHatch, nnumPatternDefinitions, jlong id) { return count(OT(id, "McDbHatch"), "patternDef"); }
F(jboolean, McDbHatch, nevaluateHatch, jlong id) { return loop(id, 0) != NULL; }
F(jboolean, McDbHatch, nisSolid, jlong id) { return strcasecmp(getS(id, "patternName"), "SOLID") == 0; }

F(jdoubleArray, McDbHatch, ngetPatternDefinitionAt, jlong id, jint i) {
    Val *v = nth(OT(id, "McDbHatch"), "patternDef", i);
    return v ? DA(env, v->d, v->n) : NULL;
}

F(jboolean, McDbHatch, naddPatternDefinition, jlong id, jdouble a, jdouble bx, jdouble by, jdouble ox, jdouble oy, jdoubleArray dash) {
    int n;
    double *ds = GDA(env, dash, &n), *d = malloc((5 + n) * sizeof(double)), head[5] = { a, bx, by, ox, oy };
    memcpy(d, head, sizeof head);
    memcpy(d + 5, ds, n * sizeof(double));
    if (OT(id, "McDbHatch")) setD(append(O(id), "patternDef", TD), d, 5 + n);
    free(ds);
    free(d);
    return OT(id, "McDbHatch") != NULL;
}

F(jboolean, McDbHatch, nclearPatternDefinition, jlong id) {
    Val *v;
    while ((v = nth(OT(id, "McDbHatch"), "patternDef", 0))) removeVal(O(id), v);
    return OT(id, "McDbHatch") != NULL;
}

/* McDbText, McDbAttribute */
GETP(McDbText, nposition, "position", 3)
SETP(McDbText, nsetPosition, "position", 3)
GETP(McDbText, nalignmentPoint, "alignment", 3)
SETP(McDbText, nsetAlignmentPoint, "alignment", 3)
GETD(McDbText, noblique, "oblique", 0)
SETD(McDbText, nsetOblique, "oblique")
GETD(McDbText, nrotation, "rotation", 0)
SETD(McDbText, nsetRotation, "rotation")
GETD(McDbText, nheight, "height", 0)
SETD(McDbText, nsetHeight, "height")
GETD(McDbText, nwidthFactor, "widthFactor", 1)
SETD(McDbText, nsetWidthFactor, "widthFactor")
GETS(McDbText, ntextString, "text")
SETS(McDbText, nsetTextString, "text")
GETI(McDbText, nhorizontalMode, "horizontalMode")
SETI(McDbText, nsetHorizontalMode, "horizontalMode")
GETI(McDbText, nverticalMode, "verticalMode")
SETI(McDbText, nsetVerticalMode, "verticalMode")
GETS(McDbAttribute, tagConst, "tag")
SETS(McDbAttribute, setTag, "tag")
GETB(McDbAttribute, isInvisible, "invisible")
SETB(McDbAttribute, setInvisible, "invisible")
GETB(McDbAttribute, isConstant, "constant")
GETB(McDbAttribute, isVerifiable, "verifiable")
GETB(McDbAttribute, isPreset, "preset")

/* McDbMText */
GETP(McDbMText, nlocation, "position", 3)
SETP(McDbMText, nsetLocation, "position", 3)
GETD(McDbMText, nrotation, "rotation", 0)
SETD(McDbMText, nsetRotation, "rotation")
GETD(McDbMText, nwidth, "width", 0)
SETD(McDbMText, nsetWidth, "width")
GETD(McDbMText, ntextHeight, "height", 0)
SETD(McDbMText, nsetTextHeight, "height")
GETI(McDbMText, nattachment, "attachment")
SETI(McDbMText, nsetAttachment, "attachment")
GETS(McDbMText, ncontents, "text")
SETS(McDbMText, nsetContents, "text")

/* McDbBlockReference */
GETP(McDbBlockReference, nposition, "position", 3)
SETP(McDbBlockReference, nsetPosition, "position", 3)
GETP(McDbBlockReference, scaleFactors, "scale", 3)
GETD(McDbBlockReference, rotation, "rotation", 0)
SETD(McDbBlockReference, setRotation, "rotation")
F(jlongArray, McDbBlockReference, getAllAttribute, jlong id) { return kidsArr(env, id); }
F(jlong, McDbBlockReference, blockTableRecord, jlong id) { return getL(id, "block"); }

F(jboolean, McDbBlockReference, setScaleFactors, jlong id, jdouble x, jdouble y, jdouble z) {
    double s[3] = { x, y, z };
    return OT(id, "McDbBlockReference") && putD(id, "scale", s, 3);
}

F(jboolean, McDbBlockReference, setBlockTableRecord, jlong id, jlong block) {
    return OT(id, "McDbBlockReference") && setRecord(id, "block", block, "McDbBlockTableRecord");
}

F(jlong, McDbBlockReference, blockTransform, jlong id) {
    double m[16];
    if (!OT(id, "McDbBlockReference")) return 0;
    blockMat(id, m);
    return newMat(m);
}

/* Takes position, rotation and scale back out of a transform (rotation about z and scale only); a
 * mirror (a negative x-y determinant) keeps a negative x scale. */
F(jboolean, McDbBlockReference, setBlockTransform, jlong id, jlong h) {
    double *m = mat(h), *o = getD(getL(id, "block"), "origin", NULL), zero[3] = { 0, 0, 0 };
    if (!OT(id, "McDbBlockReference") || !m) return 0;
    if (!o) o = zero;
    double k = m[0] * m[5] - m[1] * m[4] < 0 ? -1 : 1;
    double s[3] = { k * hypot(m[0], m[4]), hypot(m[1], m[5]), m[10] }, p[3];
    for (int i = 0; i < 3; i++) p[i] = m[i * 4 + 3] + m[i * 4] * o[0] + m[i * 4 + 1] * o[1] + m[i * 4 + 2] * o[2];
    putD(id, "scale", s, 3);
    putD(id, "position", p, 3);
    return put1(id, "rotation", atan2(k * m[4], k * m[0]));
}

/* Tables: records by name */
#define TABLE(cls) \
    F(jlong, cls, ngetAt, jlong id, jstring name) { char *s = CS(env, name); jlong r = OT(id, #cls) ? findKid(id, s) : 0; free(s); return r; } \
    F(jlongArray, cls, ngetAll, jlong id, jboolean b) { return OT(id, #cls) ? kidsArr(env, id) : NULL; } \
    F(jboolean, cls, nhas, jlong id, jstring name) { return Java_com_LandaRex_##cls##_ngetAt(env, cls_, id, name) != 0; }
TABLE(McDbBlockTable)
TABLE(McDbLayerTable)
TABLE(McDbTextStyleTable)

F(jlong, McDbBlockTable, Add, jlong id, jstring name) {
    char *s = CS(env, name);
    jlong r = 0;
    if (OT(id, "McDbBlockTable") && !findKid(id, s)) {
        r = newObj("McDbBlockTableRecord", 1);
        putS(r, "name", s);
        addKid(id, r, NULL);
    }
    free(s);
    return r;
}

F(jlong, McDbDatabase, ngetBlockTable, jlong id) { return OT(id, "McDbDatabase") ? getL(id, "bt") : 0; }
F(jlong, McDbDatabase, ngetLayerTable, jlong id) { return OT(id, "McDbDatabase") ? getL(id, "lt") : 0; }
F(jlong, McDbDatabase, ngetTextStyleTable, jlong id) { return OT(id, "McDbDatabase") ? getL(id, "ts") : 0; }

/* McDbBlockTableRecord */
GETP(McDbBlockTableRecord, norigin, "origin", 3)
SETP(McDbBlockTableRecord, nsetOrigin, "origin", 3)
GETB(McDbBlockTableRecord, nisFromExternalReference, "xref")
GETS(McDbBlockTableRecord, npathName, "path")
GETS(McDbBlockTableRecord, getName, "name")
F(jlongArray, McDbBlockTableRecord, ngetAllEntity, jlong id, jboolean b) { return OT(id, "McDbBlockTableRecord") ? kidsArr(env, id) : NULL; }

F(jlong, McDbBlockTableRecord, AddCloneEntity, jlong id, jlong ent) {
    if (!OT(id, "McDbBlockTableRecord") || !O(ent) || !O(ent)->db) return 0;
    jlong c = copyObj(ent, 1);
    addKid(id, c, NULL);
    return c;
}

/* Records' names stay unique within their table. */
static jboolean renameRecord(JNIEnv *env, jlong id, jstring name, const char *type) {
    char *s = CS(env, name);
    jboolean ok = OT(id, type) && *s && !findKid(O(id)->owner, s) && putS(id, "name", s);
    free(s);
    return ok;
}

static jlong recordId(JNIEnv *env, const char *tk, jstring name) {
    char *s = CS(env, name);
    jlong r = findKid(table(tk), s);
    free(s);
    return r;
}

/* McDbLayerTableRecord */
GETS(McDbLayerTableRecord, nativegetName, "name")
GETB(McDbLayerTableRecord, nativeisOff, "off")
SETB(McDbLayerTableRecord, nativesetIsOff, "off")
F(jboolean, McDbLayerTableRecord, nativesetName, jlong id, jstring name) { return renameRecord(env, id, name, "McDbLayerTableRecord"); }
F(jlong, McDbLayerTableRecord, nativegetId, jstring name) { return recordId(env, "lt", name); }

/* McDbTextStyleTableRecord */
F(jlong, McDbTextStyleTableRecord, getId, jstring name) { return recordId(env, "ts", name); }
F(jboolean, McDbTextStyleTableRecord, setName, jlong id, jstring name) { return renameRecord(env, id, name, "McDbTextStyleTableRecord"); }
GETS(McDbTextStyleTableRecord, getName, "name")
GETB(McDbTextStyleTableRecord, isShapeFile, "shapeFile")
SETB(McDbTextStyleTableRecord, setIsShapeFile, "shapeFile")
GETB(McDbTextStyleTableRecord, isVertical, "vertical")
SETB(McDbTextStyleTableRecord, setIsVertical, "vertical")
GETD(McDbTextStyleTableRecord, textSize, "textSize", 0)
SETD(McDbTextStyleTableRecord, setTextSize, "textSize")
GETD(McDbTextStyleTableRecord, xScale, "xscale", 1)
SETD(McDbTextStyleTableRecord, setXScale, "xscale")
GETD(McDbTextStyleTableRecord, obliquingAngle, "oblique", 0)
SETD(McDbTextStyleTableRecord, setObliquingAngle, "oblique")
GETI(McDbTextStyleTableRecord, flagBits, "flags")
SETI(McDbTextStyleTableRecord, setFlagBits, "flags")
GETS(McDbTextStyleTableRecord, fileName, "file")
GETS(McDbTextStyleTableRecord, bigFontFileName, "bigFile")
GETS(McDbTextStyleTableRecord, getFont, "typeface")

static jboolean setFontFile(JNIEnv *env, jlong id, const char *key, jstring file) {
    char *s = CS(env, file);
    jboolean ok = OT(id, "McDbTextStyleTableRecord") && putS(id, key, s);
    if (ok) needFont(env, s);
    free(s);
    return ok;
}

F(jboolean, McDbTextStyleTableRecord, setFileName, jlong id, jstring file) { return setFontFile(env, id, "file", file); }
F(jboolean, McDbTextStyleTableRecord, setBigFontFileName, jlong id, jstring file) { return setFontFile(env, id, "bigFile", file); }

F(jboolean, McDbTextStyleTableRecord, setFont, jlong id, jstring face, jboolean bold, jboolean italic, jint charset, jint pitch) {
    double p[4] = { bold, italic, charset, pitch };
    char *s = CS(env, face);
    jboolean ok = OT(id, "McDbTextStyleTableRecord") && putS(id, "typeface", s) && putD(id, "font", p, 4);
    free(s);
    return ok;
}

F(jintArray, McDbTextStyleTableRecord, getFontParam, jlong id) {
    double *p = getD(id, "font", NULL);
    jint r[4] = { 0 };
    for (int i = 0; p && i < 4; i++) r[i] = (jint) p[i];
    jintArray a = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, a, 0, 4, r);
    return a;
}

/* McDbDictionary: entries by the name they are stored under */
F(jlong, McDbDictionary, ngetAt, jlong id, jstring name) {
    char *s = CS(env, name);
    jlong r = OT(id, "McDbDictionary") ? findKid(id, s) : 0;
    free(s);
    return r;
}

F(jlong, McDbDictionary, naddRecord, jlong id, jstring name) {
    char *s = CS(env, name);
    jlong r = OT(id, "McDbDictionary") ? findKid(id, s) : 0;
    if (OT(id, "McDbDictionary") && !r && *s) {
        r = newObj("McDbXrecord", 1);
        addKid(id, r, s);
    }
    free(s);
    return r;
}

F(jlongArray, McDbDictionary, ngetAll, jlong id) { return OT(id, "McDbDictionary") ? kidsArr(env, id) : NULL; }
F(jboolean, McDbDictionary, nhas, jlong id, jstring name) { return Java_com_LandaRex_McDbDictionary_ngetAt(env, cls_, id, name) != 0; }

F(jboolean, McDbDictionary, nremove, jlong id, jstring name) {
    jlong r = Java_com_LandaRex_McDbDictionary_ngetAt(env, cls_, id, name);
    erase(r);
    return r != 0;
}

F(jint, McDbDictionary, ngetSize, jlong id) {
    int n = 0;
    while (kid(id, n)) n++;
    return OT(id, "McDbDictionary") ? n : 0;
}

F(jstring, McDbDictionary, ngetName, jlong id, jlong entry) {
    Val *v;
    for (int i = 0; OT(id, "McDbDictionary") && (v = kidVal(id, i)); i++)
        if (v->l == entry) return JS(env, kidName(v));
    return NULL;
}
