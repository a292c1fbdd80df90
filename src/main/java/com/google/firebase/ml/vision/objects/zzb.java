/*
 * Runs object detection on a wrapped image frame through a vision pipeline and turns each detected
 * object into a result holding integer bounds, an optional id, an optional score, a label string
 * and a numeric category. The pipeline is built and started by start(), which zzc calls itself
 * when the pipeline has not been built yet. stop() halts the pipeline but keeps the object. When
 * there is no frame, no result packet or a zero object count, zzc returns an empty array rather
 * than null.
 */
package com.google.firebase.ml.vision.objects;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.firebase_ml.zzaw;
import com.google.android.gms.internal.firebase_ml.zzdf;
import com.google.android.gms.internal.firebase_ml.zzdu;
import com.google.android.gms.internal.firebase_ml.zzfj;
import com.google.android.gms.internal.firebase_ml.zzfm;
import com.google.android.gms.internal.firebase_ml.zzj;
import com.google.android.gms.internal.firebase_ml.zzlz;
import com.google.android.gms.internal.firebase_ml.zzmf;
import com.google.android.gms.internal.firebase_ml.zzrk;
import com.google.android.gms.internal.firebase_ml.zzsg;
import com.google.android.gms.vision.Frame;
import com.google.android.libraries.vision.visionkit.pipeline.zzah;
import com.google.android.libraries.vision.visionkit.pipeline.zzav;
import com.google.android.libraries.vision.visionkit.pipeline.zzax;
import com.google.android.libraries.vision.visionkit.pipeline.zzbi;
import com.google.firebase.ml.vision.objects.internal.IObjectDetector;
import com.google.firebase.ml.vision.objects.internal.ObjectDetectorOptionsParcel;
import com.google.firebase.ml.vision.objects.internal.zzh;

import java.util.ArrayList;
import java.util.List;

final class zzb extends IObjectDetector.zza {
    private final Context zzbdu;

    private final ObjectDetectorOptionsParcel zzbnj;
    /**
     * Stays null until start() builds it; zzc and start both test this field to decide whether to
     * build the pipeline.
     */
    private zzav zzbnk = null;

    zzb(Context context, ObjectDetectorOptionsParcel options) {
        this.zzbdu = context;
        this.zzbnj = options;
    }

    @Override
    public final zzh[] zzc(IObjectWrapper wrapper, zzrk metadata) {
        // Starting happens before the frame is checked, so even a null frame starts the pipeline.
        if (zzbnk == null) {
            start();
        }
        Frame frame = ObjectWrapper.unwrap(wrapper);

        if (frame == null) {
            Log.w("ObjectDetectorImpl", "Input image frame is null");
            return new zzh[0];
        }

        zzlz<zzbi> packets = zzlz.zziz();

        if (frame.getBitmap() != null) {
            // Bitmap frames use the current clock as timestamp, in microseconds (elapsedRealtime
            // is in milliseconds, times 1000), with rotation taken from the metadata.
            packets = zzbnk.zza(SystemClock.elapsedRealtime() * 1000, frame.getBitmap(), zzsg.zzby(metadata.rotation));
        } else if (frame.getGrayscaleImageData() != null) {
            // Frames without a bitmap send the raw grayscale buffer as NV21, with the metadata's
            // width, height and rotation, and its zzblj value times 1000 as timestamp.
            packets = zzbnk.zza(new zzah().zza(frame.getGrayscaleImageData().array())
                .zza(zzsg.zzby(metadata.rotation))
                .zza(new zzaw(metadata.width, metadata.height))
                .zza(((long) metadata.zzblj) * 1000)
                .zza(zzj.NV21)
                .zzbo()
            );
        } else {
            // With neither source present, packets stays empty and the check below returns an
            // empty array.
            Log.w("ObjectDetectorImpl", "Input image frame is invalid.");
        }

        if (packets == null || !packets.isPresent()) {
            return new zzh[0];
        }
        zzfm objectDetector = packets.get().zzcc();
        if (objectDetector.zzes() <= 0) {
            return new zzh[0];
        }

        // May be null; when present it transforms every box before the values are cut to integers.
        Matrix matrix = metadata.zzpy();

        List<zzh> objects = new ArrayList<>();
        for (zzfj visionObject : objectDetector.zzer()) {
            zzdu box = visionObject.zzeo();
            zzmf.checkNotNull(box, "Bounding box should not be null for detected object");
            // The box comes as origin plus size; for example, origin (10, 20) with size 30 by 40
            // gives the rect (10, 20, 40, 60).
            RectF rect = new RectF(
                box.zzdd(),
                box.zzde(),
                box.zzdd() + box.getWidth(),
                box.zzde() + box.getHeight()
            );
            if (matrix != null) {
                matrix.mapRect(rect);
            }
            // The casts truncate toward zero, so 10.7 becomes 10 and -0.5 becomes 0.
            int[] bounds = new int[]{(int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom};


            Integer entityId = null;
            // The id is filled in only when the object reports one; otherwise it stays null.
            if (visionObject.zzem()) {
                entityId = Integer.valueOf((int) visionObject.zzen());
            }

            Float confidence = null;
            String category = "";
            // Only the first classification entry is read; with none, the label stays empty and
            // therefore lands in the default case below with category 0.
            if (visionObject.zzep() > 0) {
                confidence = visionObject.zzab(0).getScore();
                category = visionObject.zzab(0).getClassName();
            }

            // Map the class label to a category; unknown labels fall back to a generic label without a score
            int mlCategory = 0;
            switch (category) {
                case "/g/11g0srqwrg":
                    mlCategory = 1;
                    break;
                case "/g/11g0srrsqr":
                    mlCategory = 2;
                    break;
                case "/m/02wbm":
                    mlCategory = 3;
                    break;
                case "/m/05s2s":
                    mlCategory = 5;
                    break;
                case "/g/11fhycwtxg":
                    mlCategory = 4;
                    break;
                default:
                    category = "/m/0bl9f";
                    confidence = null;
            }

            objects.add(new zzh(bounds, entityId, confidence, category, mlCategory));
        }

        return objects.toArray(new zzh[0]);
    }

    @Override
    public final void start() {
        if (zzbnk == null) {
            // Mode 2 builds the configuration through zzdf.zzb; any other mode goes through
            // zzdf.zzc with the extra argument 300000L. Both take the context and the two option
            // fields.
            if (zzbnj.zzbng == 2) {
                zzbnk = zza(zzdf.zzb(zzdf.zza(zzbdu, zzbnj.zzbnh, zzbnj.zzbni)));
            } else {
                zzbnk = zza(zzdf.zzc(zzdf.zza(zzbdu, zzbnj.zzbnh, zzbnj.zzbni,
                    300000L)));
            }
        }
        // Called on every start(), including when the pipeline was already built.
        zzbnk.start();
    }

    private static zzav zza(zzax pipelineConfig) {
        return new zzav(pipelineConfig, "mlkitcommonpipeline");
    }

    @Override
    public final void stop() {
        // Does nothing if start was never called.
        if (zzbnk != null) {
            zzbnk.stop();
        }
    }
}
