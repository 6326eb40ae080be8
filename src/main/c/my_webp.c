// JNI side of MyWebpPlugin: RGBA frames to WebP through libwebp and libwebpmux.
#include <jni.h>
#include <stdio.h>
#include <webp/encode.h>
#include <webp/mux.h>

#define NOT_STARTED fail("NOT_STARTED", "No WebP animation has been started")
#define JNI(type, name) JNIEXPORT type JNICALL Java_com_velrivik_my_1webp_MyWebpPlugin_##name

// A NULL code leaves the plug-in's default.
static const char *error_code;
static char error_message[256];
static WebPAnimEncoder *anim;
static FILE *anim_file;
static WebPConfig anim_config;
static int anim_timestamp;

static int fail(const char *code, const char *message) {
  error_code = code;
  snprintf(error_message, sizeof error_message, "%s", message);
  return 0;
}

static void drop_animation(void) {
  if (anim) WebPAnimEncoderDelete(anim);
  if (anim_file) fclose(anim_file);
  anim = NULL;
  anim_file = NULL;
}

static int init_config(WebPConfig *config, jboolean lossless, jint quality) {
  fail(NULL, "");
  WebPConfigInit(config);
  config->lossless = lossless;
  config->quality = quality;
  return WebPValidateConfig(config) || fail(NULL, "libwebp refused the quality");
}

static int import_frame(JNIEnv *env, jbyteArray frame, jint width, jint height, WebPPicture *picture) {
  WebPPictureInit(picture);
  if (width <= 0 || height <= 0 || (*env)->GetArrayLength(env, frame) != (jlong) width * height * 4) {
    return fail("INVALID_FRAME", "Frame is not width * height RGBA");
  }
  picture->use_argb = 1;
  picture->width = width;
  picture->height = height;
  jbyte *data = (*env)->GetByteArrayElements(env, frame, NULL);
  int ok = WebPPictureImportRGBA(picture, (uint8_t *) data, width * 4);
  (*env)->ReleaseByteArrayElements(env, frame, data, JNI_ABORT);
  return ok || fail(NULL, "libwebp could not import it");
}

JNI(jbyteArray, nativeEncodeSingleFrame)(JNIEnv *env, jobject self, jbyteArray frameData,
    jint width, jint height, jboolean lossless, jint quality) {
  WebPConfig config;
  WebPPicture picture;
  WebPMemoryWriter writer;
  jbyteArray encoded = NULL;
  if (!init_config(&config, lossless, quality)) return NULL;
  WebPMemoryWriterInit(&writer);
  if (import_frame(env, frameData, width, height, &picture)) {
    picture.writer = WebPMemoryWrite;
    picture.custom_ptr = &writer;
    if (WebPEncode(&config, &picture)) {
      encoded = (*env)->NewByteArray(env, writer.size);
      (*env)->SetByteArrayRegion(env, encoded, 0, writer.size, (jbyte *) writer.mem);
    } else {
      fail(NULL, "libwebp could not encode it");
    }
  }
  WebPMemoryWriterClear(&writer);
  WebPPictureFree(&picture);
  return encoded;
}

JNI(jboolean, nativeStartAnimatedEncode)(JNIEnv *env, jobject self, jstring outputPath,
    jint width, jint height, jboolean lossless, jint quality, jint loopCount) {
  WebPAnimEncoderOptions options;
  drop_animation();
  if (!init_config(&anim_config, lossless, quality)) return JNI_FALSE;
  const char *path = (*env)->GetStringUTFChars(env, outputPath, NULL);
  anim_file = fopen(path, "wb");
  (*env)->ReleaseStringUTFChars(env, outputPath, path);
  if (!anim_file) return fail("FILE_ERROR", "Cannot open the output file");
  WebPAnimEncoderOptionsInit(&options);
  options.anim_params.loop_count = loopCount;
  anim = WebPAnimEncoderNew(width, height, &options);
  anim_timestamp = 0;
  if (anim) return JNI_TRUE;
  drop_animation();
  return fail(NULL, "libwebp refused the size");
}

JNI(jboolean, nativeWriteAnimatedFrame)(JNIEnv *env, jobject self, jbyteArray frameData,
    jint width, jint height, jint durationMs) {
  WebPPicture picture;
  if (!anim) return NOT_STARTED;
  fail(NULL, "");
  int ok = import_frame(env, frameData, width, height, &picture)
      && (WebPAnimEncoderAdd(anim, &picture, anim_timestamp, &anim_config)
          || fail(NULL, WebPAnimEncoderGetError(anim)));
  WebPPictureFree(&picture);
  if (ok) anim_timestamp += durationMs;
  return ok;
}

JNI(jboolean, nativeFinishAnimatedEncode)(JNIEnv *env, jobject self) {
  WebPData data;
  if (!anim) return NOT_STARTED;
  fail(NULL, "");
  WebPDataInit(&data);
  int ok = (WebPAnimEncoderAdd(anim, NULL, anim_timestamp, NULL) && WebPAnimEncoderAssemble(anim, &data))
      || fail(NULL, WebPAnimEncoderGetError(anim));
  ok = ok && ((fwrite(data.bytes, data.size, 1, anim_file) && !fflush(anim_file))
      || fail("FILE_ERROR", "Cannot write the output file"));
  WebPDataClear(&data);
  drop_animation();
  return ok;
}

JNI(void, nativeResetEncoder)(JNIEnv *env, jobject self) {
  drop_animation();
}

JNI(jstring, nativeGetLastErrorCode)(JNIEnv *env, jobject self) {
  return error_code ? (*env)->NewStringUTF(env, error_code) : NULL;
}

JNI(jstring, nativeGetLastErrorMessage)(JNIEnv *env, jobject self) {
  return error_message[0] ? (*env)->NewStringUTF(env, error_message) : NULL;
}
