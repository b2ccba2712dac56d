/*
 * Builds a collage JPEG from two, three or five image URLs and hands the resulting file, or null,
 * to the caller's callback. generatePicture picks a 1920x1080 landscape or a 1080x1920 portrait
 * canvas. A fetch method downloads the images with OkHttp inside an RxJava zip on the io
 * scheduler. A chain of small callback classes then draws the decoded bitmaps through
 * CollageLayouts, turns the outcome into a boolean, then into the canvas bitmap or null, and
 * finally into a cached file. One instance is kept in a static volatile field, created through
 * layouts.getOrCreate and read through layouts.getInstance.
 */
package com.quaneto.googleapi.collage;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class CollageGenerator {

    /**
     * Shared singleton, set only by CollageLayouts.getOrCreate; volatile so that the unlocked
     * first read there sees a fully constructed object.
     */
    private static volatile CollageGenerator instance;

    /**
     * Static holder of the singleton accessors and all layout drawing; the layout callback classes
     * reach the drawing code through this field.
     */
    public static final CollageLayouts layouts = new CollageLayouts();

    /**
     * One Paint shared by every drawScaled call across all collages.
     */
    private static final Paint paint = new Paint();

    /**
     * Maps a URL to an observable that performs the GET only when subscribed; used by all three
     * fetch methods.
     */
    private final Function1<String, Observable<Response>> responseFetcher;
    /**
     * Turns the body of a 200 response into a Bitmap; fixed to the shared ResponseBitmapDecoder
     * instance.
     */
    private final Function1<Response, Bitmap> bitmapDecoder;
    /**
     * Supplies the cache directory where generatePicture writes the JPEG.
     */
    private final Application application;
    /**
     * Client used for every request, read through getClient inside the fetcher.
     */
    private final OkHttpClient client;

    /**
     * Public, so a generator can also be built directly; the singleton field is set only by
     * getOrCreate.
     */
    public CollageGenerator(Application application, OkHttpClient okhttp) {
        super();
        this.application = application;
        this.client = okhttp;
        // Wraps a blocking GET of the url in an observable that emits the response.
        this.responseFetcher = new Function1<String, Observable<Response>>() {
            @Override
            public Observable<Response> invoke(String url) {
                // The GET runs synchronously inside subscribe, blocking the subscribing thread,
                // which is the io scheduler thread in the fetch methods. The response becomes the
                // emitted item. An IOException from execute is routed by Observable.create to
                // onError, so the zip fails and its failure consumer runs.
                return Observable.create(new ObservableOnSubscribe() {
                    @Override
                    public final void subscribe(ObservableEmitter emitter) throws Exception {
                        Request request = new Request.Builder()
                                .get()
                                .url(url)
                                .build();
                        final Call call = getClient().newCall(request);
                        emitter.onNext(call.execute());
                    }
                });
            }
        };
        this.bitmapDecoder = ResponseBitmapDecoder.instance;
    }

    /**
     * Precondition: urls holds at least five entries. The callback gets true after
     * layoutLandscapeFive has drawn them, or false if any fetch fails.
     */
    private final void drawLandscapeFive(Canvas canvas, List<String> urls, Function1<? super Boolean, Unit> callback) {
        fetchFive(urls.get(0), urls.get(1), urls.get(2), urls.get(3), urls.get(4), new LandscapeFiveLayoutCallback(canvas, callback), new LandscapeFiveFailureCallback(callback));
    }

    /**
     * Allocates a 1920x1080 ARGB_8888 canvas with a fixed background colour, then dispatches on
     * the URL count. Only 2, 3 and 5 are supported; any other count, including zero, returns null
     * at once on the calling thread.
     */
    private final void generateLandscape(List<String> urls, Function1<? super Bitmap, Unit> callback) {
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This fill is what shows through the 10-pixel gaps the layouts leave between tiles, for
        // example x 955 to 965 in the two-image layout.
        canvas.drawRGB(244, 245, 247);
        switch (urls.size()) {
            case 2:
                // Each result callback captures the canvas bitmap so it can be returned once
                // drawing has finished.
                this.drawLandscapePair(canvas, urls, new LandscapePairResultCallback(callback, bitmap));
                break;
            case 3:
                this.drawLandscapeThree(canvas, urls, new LandscapeThreeResultCallback(callback, bitmap));
                break;
            case 5:
                this.drawLandscapeFive(canvas, urls, new LandscapeFiveResultCallback(callback, bitmap));
                break;
            default:
                callback.invoke(null);
        }
    }

    /**
     * Two tiles side by side; true reaches the callback after drawing, false on any fetch failure.
     */
    private final void drawLandscapePair(Canvas canvas, List<String> urls, Function1<? super Boolean, Unit> callback) {
        fetchPair(urls.get(0), urls.get(1), new LandscapePairLayoutCallback(canvas, callback), new LandscapePairFailureCallback(callback));

    }

    /**
     * One tall tile on the left and two stacked on the right; the callback gets true after
     * drawing, false on failure.
     */
    private final void drawLandscapeThree(Canvas canvas, List<String> urls, Function1<? super Boolean, Unit> callback) {
        fetchTriple(urls.get(0), urls.get(1), urls.get(2), new LandscapeThreeLayoutCallback(canvas, callback), new LandscapeThreeFailureCallback(callback));

    }

    /**
     * Zips the two fetch observables on the io scheduler and, once both responses arrive, decodes
     * them into a list in URL order for callback. A non-200 code, a request error or a decode
     * error ends in onFailure instead.
     */
    @SuppressLint("CheckResult")
    private final void fetchPair(String url1, String url2, Function1<? super List<Bitmap>, Unit> callback, Function0<Unit> onFailure) {
        // Each source blocks during its own subscription, so the two requests run one after
        // another on the same io thread, not in parallel.
        Observable.zip(this.responseFetcher.invoke(url1), this.responseFetcher.invoke(url2), new BiFunction<Response, Response, List<? extends Bitmap>>() {
            @Override
            public final ArrayList<Bitmap> apply(Response t1, Response t2) {
                // Both responses are closed before throwing so their connections are released. The
                // thrown Error goes to the zip's error path, and its message lists both codes, for
                // example "code: 200, 404".
                if (t1.code() != HttpURLConnection.HTTP_OK || t2.code() != HttpURLConnection.HTTP_OK) {
                    t1.close();
                    t2.close();
                    throw new Error("code: " + t1.code() + ", " + t2.code());
                } else {
                    // List order is url1 then url2, which decides which tile each image gets in
                    // the layout methods.
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    bitmaps.add(bitmapDecoder.invoke(t1));
                    bitmaps.add(bitmapDecoder.invoke(t2));
                    return bitmaps;
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new PairLoadSuccessCallback<>(callback), new PairLoadFailureCallback<>(onFailure));
    }

    /**
     * Same zip pattern as fetchPair with three URLs; the list order url1, url2, url3 decides each
     * image's tile.
     */
    @SuppressLint("CheckResult")
    private final void fetchTriple(String url1, String url2, String url3, Function1<? super List<Bitmap>, Unit> callback, Function0<Unit> onFailure) {
        Observable.zip(this.responseFetcher.invoke(url1), this.responseFetcher.invoke(url2), this.responseFetcher.invoke(url3), new Function3<Response, Response, Response, List<? extends Bitmap>>() {
            @Override
            public final ArrayList<Bitmap> apply(Response t1, Response t2, Response t3) {
                // A single non-200 code rejects the whole collage, and all three responses are
                // closed first.
                if (t1.code() != HttpURLConnection.HTTP_OK || t2.code() != HttpURLConnection.HTTP_OK || t3.code() != HttpURLConnection.HTTP_OK) {
                    t1.close();
                    t2.close();
                    t3.close();
                    throw new Error("code: " + t1.code() + ", " + t2.code() + ", " + t3.code());
                } else {
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    bitmaps.add(bitmapDecoder.invoke(t1));
                    bitmaps.add(bitmapDecoder.invoke(t2));
                    bitmaps.add(bitmapDecoder.invoke(t3));
                    return bitmaps;
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new TripleLoadSuccessCallback<>(callback), new TripleLoadFailureCallback<>(onFailure));
    }

    /**
     * Same zip pattern as fetchPair with five URLs; the five requests run one after another on one
     * io thread before any decoding starts.
     */
    @SuppressLint("CheckResult")
    private final void fetchFive(String url1, String url2, String url3, String url4, String url5, Function1<? super List<Bitmap>, Unit> callback, Function0<Unit> onFailure) {
        Observable.zip(this.responseFetcher.invoke(url1), this.responseFetcher.invoke(url2), this.responseFetcher.invoke(url3), this.responseFetcher.invoke(url4), this.responseFetcher.invoke(url5), new Function5<Response, Response, Response, Response, Response, List<? extends Bitmap>>() {
            @Override
            public final ArrayList<Bitmap> apply(Response t1, Response t2, Response t3, Response t4, Response t5) {
                // Any one failing code out of the five rejects the set, and all five responses are
                // closed before the throw.
                if (t1.code() != HttpURLConnection.HTTP_OK || t2.code() != HttpURLConnection.HTTP_OK || t3.code() != HttpURLConnection.HTTP_OK || t4.code() != HttpURLConnection.HTTP_OK || t5.code() != HttpURLConnection.HTTP_OK) {
                    t1.close();
                    t2.close();
                    t3.close();
                    t4.close();
                    t5.close();
                    throw new Error("code: " + t1.code() + ", " + t2.code() + ", " + t3.code() + ", " + t4.code() + ", " + t5.code());
                } else {
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    bitmaps.add(bitmapDecoder.invoke(t1));
                    bitmaps.add(bitmapDecoder.invoke(t2));
                    bitmaps.add(bitmapDecoder.invoke(t3));
                    bitmaps.add(bitmapDecoder.invoke(t4));
                    bitmaps.add(bitmapDecoder.invoke(t5));
                    return bitmaps;
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new FiveLoadSuccessCallback<>(callback), new FiveLoadFailureCallback<>(onFailure));
    }

    /**
     * Precondition: at least five URLs. The list index decides the region each image gets in
     * layoutPortraitFive.
     */
    private final void drawPortraitFive(Canvas canvas, List<String> urls, Function1<? super Boolean, Unit> callback) {
        fetchFive(urls.get(0), urls.get(1), urls.get(2), urls.get(3), urls.get(4), new PortraitFiveLayoutCallback(canvas, callback), new PortraitFiveFailureCallback(callback));
    }

    /**
     * Portrait counterpart of generateLandscape: a 1080x1920 canvas, the same background and the
     * same dispatch on 2, 3 or 5 URLs, with null at once for any other count.
     */
    private final void generatePortrait(List<String> urls, Function1<? super Bitmap, Unit> callback) {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRGB(244, 245, 247);
        switch (urls.size()) {
            case 2:
                this.drawPortraitPair(canvas, urls, new PortraitPairResultCallback(callback, bitmap));
                break;
            case 3:
                this.drawPortraitThree(canvas, urls, new PortraitThreeResultCallback(callback, bitmap));
                break;
            case 5:
                this.drawPortraitFive(canvas, urls, new PortraitFiveResultCallback(callback, bitmap));
                break;
            default:
                callback.invoke(null);
        }
    }

    /**
     * Two full-width tiles stacked vertically; true after drawing, false on failure.
     */
    private final void drawPortraitPair(Canvas canvas, List<String> urls, Function1<? super Boolean, Unit> callback) {
        fetchPair(urls.get(0), urls.get(1), new PortraitPairLayoutCallback(canvas, callback), new PortraitPairFailureCallback(callback));
    }

    /**
     * One wide tile on top and two side by side below; true after drawing, false on failure.
     */
    private final void drawPortraitThree(Canvas canvas, List<String> urls, Function1<? super Boolean, Unit> callback) {
        fetchTriple(urls.get(0), urls.get(1), urls.get(2), new PortraitThreeLayoutCallback(canvas, callback), new PortraitThreeFailureCallback(callback));
    }


    /**
     * Entry point: "vertical" gives a portrait collage, "horizontal" a landscape one, and any
     * other direction yields null at once. An unsupported URL count also yields null
     * synchronously. Otherwise the file or null arrives later on the io thread that ran the
     * downloads, because no observeOn is applied anywhere in the chain.
     */
    public final void generatePicture(String direction, List<String> urls, Function1<? super File, Unit> callback) {
        // Adapts the Bitmap-or-null result of the generate methods into the File-or-null result
        // the caller expects.
        Function1<Bitmap, Unit> bitmapReadyCallback = new Function1<Bitmap, Unit>() {

            final void onBitmapReady(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.invoke(null);
                } else {
                    try {
                        // Every call writes the same cache file name, so a later collage replaces
                        // the previous file.
                        File imageFile = new File(application.getCacheDir(), "tempFile.jpg");
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        // JPEG at quality 100; JPEG has no alpha channel, so only the colour data
                        // of the ARGB_8888 canvas is kept.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        // The file is handed over only after the stream has been flushed and
                        // closed, so the caller reads a complete image.
                        callback.invoke(imageFile);
                    } catch (IOException e) {
                        // Writing the collage failed; surface it unchecked.
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public Unit invoke(Bitmap bitmap) {
                onBitmapReady(bitmap);
                return Unit.INSTANCE;
            }

        };

        // A null direction throws NullPointerException from this string switch rather than
        // reaching the default branch.
        switch (direction) {
            case "vertical":
                generatePortrait(urls, bitmapReadyCallback);
                break;
            case "horizontal":
                generateLandscape(urls, bitmapReadyCallback);
                break;
            default:
                callback.invoke(null);
        }
    }

    public final Application getApplication() {
        return application;
    }

    public final OkHttpClient getClient() {
        return client;
    }

    /**
     * The private constructor leaves the static layouts field as the only instance, and its
     * monitor also guards singleton creation.
     */
    public static final class CollageLayouts {
        private CollageLayouts() {
        }

        /**
         * Crops the bitmap to exactly the rect size, then draws it with a null source rect, which
         * copies it 1:1 into targetRect. The input and the cropped copy are both recycled
         * afterwards, so the layout takes ownership of every bitmap it is given and they must not
         * be used again.
         */
        private final void drawScaled(Canvas canvas, Bitmap bitmap, Rect targetRect) {
            Bitmap croppedBitmap = this.cropToFill(bitmap, targetRect.right - targetRect.left, targetRect.bottom - targetRect.top);
            canvas.drawBitmap(croppedBitmap, null, targetRect, CollageGenerator.paint);
            bitmap.recycle();
            croppedBitmap.recycle();
        }

        // Scales the bitmap to cover the target size, centred, cropping what overflows.
        private final Bitmap cropToFill(Bitmap bitmap, int targetWidth, int targetHeight) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float scaleX = (float) targetWidth / bitmapWidth;
            float scaleY = (float) targetHeight / bitmapHeight;
            // Taking the larger factor makes the image cover both dimensions. For an 800x600 image
            // placed into 955x1080, scaleX is about 1.194 and scaleY is 1.8, so the image is
            // scaled to 1440x1080.
            float scale = Math.max(scaleX, scaleY);
            float scaledWidth = bitmapWidth * scale;
            float scaledHeight = bitmapHeight * scale;
            // Negative offsets split the overflow evenly. In that example left is (955 - 1440) / 2
            // = -242.5, trimming about 242 pixels from each side, while top stays 0.
            float left = (targetWidth - scaledWidth) / 2;
            float top = (targetHeight - scaledHeight) / 2;
            RectF dest = new RectF(left, top, left + scaledWidth, top + scaledHeight);
            // The output keeps the source config and is exactly the target size, so drawScaled can
            // place it without further scaling.
            Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(bitmap, null, dest, null);
            return output;
        }

        /**
         * The first caller's application and client build the instance; later calls return it
         * unchanged and ignore their arguments. Locking on the layouts object keeps two threads
         * from constructing two generators.
         */
        public final CollageGenerator getOrCreate(Application context, OkHttpClient client) {
            CollageGenerator instance = CollageGenerator.instance;
            if (instance == null) {
                synchronized (this) {
                    // Re-read inside the lock because another thread may have created the instance
                    // between the first check and acquiring the monitor.
                    instance = CollageGenerator.instance;
                    if (instance == null) {
                        instance = new CollageGenerator(context, client);
                        CollageGenerator.instance = instance;
                    }
                }
            }

            return instance;
        }

        /**
         * Works only after getOrCreate has run; before that it throws RuntimeException instead of
         * returning null.
         */
        public final CollageGenerator getInstance() {
            CollageGenerator generator = CollageGenerator.instance;
            if (generator == null) {
                throw new RuntimeException("Please initialize GoogleClient first.");
            } else {
                return generator;
            }
        }

        /**
         * On a 1920x1080 canvas this draws a top row split at x 300 (0..300 and 310..1260, height
         * 535), a bottom row split at x 955 (0..955 and 965..1260, from y 545) and a full-height
         * right column from x 1270. Every gap is 10 pixels. Index 0 takes the right column,
         * indexes 1 and 3 the top row from left to right, and indexes 4 and 2 the bottom row from
         * left to right.
         */
        public final void layoutLandscapeFive(Canvas canvas, List<Bitmap> bitmaps) {
            int highY = 535;
            int lowY = 545;
            int leftX = 300;
            int midLeftX = 955;
            int midRightX = 965;
            int rightX = 1260;

            int endX = 1920;
            int endY = 1080;

            Rect p1Rect = new Rect(0, 0, leftX, highY); // 左上角渲染区
            Rect p2Rect = new Rect(leftX + 10, 0, rightX, highY); // 右上角渲染区
            Rect p3Rect = new Rect(0, lowY, midLeftX, endY); // 左下角渲染区
            Rect p4Rect = new Rect(midRightX, lowY, rightX, endY); // 右下角渲染区
            Rect p5Rect = new Rect(rightX + 10, 0, endX, endY); // 右列渲染区

            // No two regions intersect, so draw order does not affect the picture; each drawScaled
            // recycles the bitmap it has drawn.
            drawScaled(canvas, bitmaps.get(0), p5Rect);
            drawScaled(canvas, bitmaps.get(1), p1Rect);
            drawScaled(canvas, bitmaps.get(2), p4Rect);
            drawScaled(canvas, bitmaps.get(3), p2Rect);
            drawScaled(canvas, bitmaps.get(4), p3Rect);
        }

        /**
         * Two equal halves, each 955 pixels wide: 0..955 and 965..1920, both full height, with
         * index 0 on the left.
         */
        public final void layoutLandscapePair(Canvas canvas, List<Bitmap> bitmaps) {
            int midLeftX = 955;
            int midRightX = 965;

            int endX = 1920;
            int endY = 1080;

            Rect leftRect = new Rect(0, 0, midLeftX, endY);
            Rect rightRect = new Rect(midRightX, 0, endX, endY);

            drawScaled(canvas, bitmaps.get(0), leftRect);
            drawScaled(canvas, bitmaps.get(1), rightRect);
        }

        /**
         * The left half, 0..955 at full height, takes index 0. The right half, 965..1920, is split
         * into y 0..535 for index 1 and y 545..1080 for index 2.
         */
        public final void layoutLandscapeThree(Canvas canvas, List<Bitmap> bitmaps) {
            int highY = 535;
            int lowY = 545;
            int midLeftX = 955;
            int midRightX = 965;

            int endX = 1920;
            int endY = 1080;

            Rect leftRect = new Rect(0, 0, midLeftX, endY);
            Rect rightTopRect = new Rect(midRightX, 0, endX, highY);
            Rect rightBottomRect = new Rect(midRightX, lowY, endX, endY);

            drawScaled(canvas, bitmaps.get(0), leftRect);
            drawScaled(canvas, bitmaps.get(1), rightTopRect);
            drawScaled(canvas, bitmaps.get(2), rightBottomRect);
        }

        /**
         * On a 1080x1920 canvas this draws a full-width top band 0..650, then two columns split at
         * x 535 and 545. The left column holds y 660..955 and 965..1920; the right column holds y
         * 660..1610 and 1620..1920. Bitmaps go to p1..p5 in index order, so index 2 is the short
         * lower-right tile and index 4 the tall right tile.
         */
        public final void layoutPortraitFive(Canvas canvas, List<Bitmap> bitmaps) {
            int highY = 650;
            int midY = 955;
            int lowY = 1610;
            int rowY = 1620;
            int midLeftX = 535;
            int midRightX = 545;

            int endX = 1080;
            int endY = 1920;

            Rect p1Rect = new Rect(0, 0, endX, highY); // 上方渲染区
            Rect p2Rect = new Rect(0, highY + 10, midLeftX, midY); // 左方渲染区
            Rect p3Rect = new Rect(midRightX, rowY, endX, endY); // 右下渲染区
            Rect p4Rect = new Rect(0, midY + 10, midLeftX, endY); // 左下渲染区
            Rect p5Rect = new Rect(midRightX, highY + 10, endX, lowY); // 右方渲染区


            drawScaled(canvas, bitmaps.get(0), p1Rect);
            drawScaled(canvas, bitmaps.get(1), p2Rect);
            drawScaled(canvas, bitmaps.get(2), p3Rect);
            drawScaled(canvas, bitmaps.get(3), p4Rect);
            drawScaled(canvas, bitmaps.get(4), p5Rect);
        }

        /**
         * Top tile 0..955 and bottom tile 965..1920, both full width with a 10-pixel gap, index 0
         * on top.
         */
        public final void layoutPortraitPair(Canvas canvas, List<Bitmap> bitmaps) {
            int midY = 955;

            int endX = 1080;

            int endY = 1920;
            Rect p3Rect = new Rect(0, 0, endX, midY); // 上方渲染区
            Rect p4Rect = new Rect(0, midY + 10, endX, endY); // 下方渲染区

            drawScaled(canvas, bitmaps.get(0), p3Rect);
            drawScaled(canvas, bitmaps.get(1), p4Rect);
        }

        /**
         * The top band 0..955 at full width takes index 0. The bottom part 965..1920 is split at x
         * 535 and 545, with index 1 on the left and index 2 on the right.
         */
        public final void layoutPortraitThree(Canvas canvas, List<Bitmap> bitmaps) {
            int midY = 955;
            int midLeftX = 535;
            int midRightX = 545;

            int endX = 1080;
            int endY = 1920;

            Rect p1Rect = new Rect(0, 0, endX, midY); // 上方渲染区
            Rect p2Rect = new Rect(0, midY + 10, midLeftX, endY); // 左下渲染区
            Rect p3Rect = new Rect(midRightX, midY + 10, endX, endY); // 右下渲染区

            drawScaled(canvas, bitmaps.get(0), p1Rect);
            drawScaled(canvas, bitmaps.get(1), p2Rect);
            drawScaled(canvas, bitmaps.get(2), p3Rect);
        }
    }

}
