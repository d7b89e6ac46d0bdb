/*
 * Resolves images by name, trying an in-memory cache, then bundled assets, then a copy in the
 * external files "resources" folder, then a download from the base URL, and falls back to the
 * bundled "cross.png". SetContext must be called before any load, and SetBaseURL before any lookup
 * needs the web. The async entry point lets only one pool task load a given name at a time. Later
 * callers for that name join its waiter list, and all of them get the one result.
 */
package store.shootout.shootoutapp.utilities;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceGetterBitmap {
    private static String _baseURL;
    private static Context _context;
    /**
     * Holds only images that were really found. The fallback image is never stored, so a name that
     * failed is looked up again on the next request.
     */
    private static Map<String, Bitmap> _cache = Collections.synchronizedMap(new HashMap<>());//main storage
    /**
     * Maps a name to the callbacks waiting on its in-flight load; a key exists only from task
     * submission until that task has run its callbacks.
     */
    private static HashMap<String, List<SingleParameterListener<Bitmap>>> _bitMapLoadedWaiters = new HashMap<>();//guards with "_bitMapLoadedWaiters"
    private static final ExecutorService _loaders = Executors.newCachedThreadPool();

    public static void SetContext(Context context){
        _context = context;
    }

    public static void SetBaseURL(String baseURL){
        _baseURL = baseURL;
    }

    public static Bitmap GetDefaultBitmap(){
        return _getBitmapFromAsset(_context, "cross.png");
    }

    public static void PrepareBitmap(String fileName) {
        ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(fileName, (Bitmap b) -> {});
    }

    /**
     * Holds the class lock for the whole lookup, including any download, so async calls from other
     * threads wait until it returns.
     */
    public static synchronized Bitmap GetBitmapFromAssetOrFileOrWeb(String fileName){
        return _getBitmapFromAssetOrFileOrWeb(fileName);
    }

    /**
     * If the image is cached, the listener is called at once on the caller's thread; otherwise it
     * is called later on a pool thread. A null name returns without calling the listener.
     */
    public static synchronized void GetBitmapFromAssetOrFileOrWebAsync(String fileName, SingleParameterListener<Bitmap> listener){
        if(fileName == null)
            return;
        final Bitmap bitmapAlreadyLoaded = _cache.get(fileName);
        if(bitmapAlreadyLoaded != null){
            listener.OnInteract(bitmapAlreadyLoaded);
            return;
        }
        // The loader drains the list under this same lock, so a listener added here either runs
        // with the current load or starts a new one; it is never dropped.
        synchronized (_bitMapLoadedWaiters) {
            // Already being loaded? Just add a waiter.
            if(_bitMapLoadedWaiters.containsKey(fileName) && _bitMapLoadedWaiters.get(fileName) != null){
                _bitMapLoadedWaiters.get(fileName).add(listener);
                return;
            }

            List<SingleParameterListener<Bitmap>> currentListeners = new LinkedList<>();
            currentListeners.add(listener);
            _bitMapLoadedWaiters.put(fileName, currentListeners);
        }
        // Submitted after the lock is released; the first caller's list already holds its own
        // listener, so that listener is called along with any that joined.
        _loaders.execute(() -> {
            Bitmap bitmapLoaded = _getBitmapFromAssetOrFileOrWeb(fileName);
            synchronized (_bitMapLoadedWaiters) {
                if(_bitMapLoadedWaiters.containsKey(fileName)){
                    // Listeners run on the pool thread while the lock is held, so a slow listener
                    // delays registrations for every name.
                    for (SingleParameterListener<Bitmap> currentListener : _bitMapLoadedWaiters.get(fileName)) {
                        currentListener.OnInteract(bitmapLoaded);
                    }
                    _bitMapLoadedWaiters.remove(fileName);
                }
            }
        });
    }

    /**
     * Each found image is cached before it is returned. Asset and web results are also written to
     * the resources folder, while a file hit is not rewritten.
     */
    private static Bitmap _getBitmapFromAssetOrFileOrWeb(String fileName){
        Bitmap alreadyLoaded = _cache.get(fileName);
        if(alreadyLoaded != null)
            return alreadyLoaded;
        Bitmap fromAsset = _getBitmapFromAsset(_context, fileName);
        if(fromAsset != null){
            _cache.put(fileName, fromAsset);
            _saveBitmapToFileIfPossible(_context, fileName, fromAsset);
            return fromAsset;
        }
        Bitmap fromFile = _getBitmapFromFile(_context, fileName);
        if(fromFile != null){
            _cache.put(fileName, fromFile);
            return fromFile;
        }
        Bitmap fromWeb = _getBitmapFromWeb(_context, fileName);
        if(fromWeb != null){
            _cache.put(fileName, fromWeb);
            _saveBitmapToFileIfPossible(_context, fileName, fromWeb);
            return fromWeb;
        }
        // For example, a name found in neither the assets, the storage folder nor on the server
        // yields the cross image, and nothing is cached.
        return GetDefaultBitmap();
    }

    private static void _saveBitmapToFileIfPossible(Context context, String fileName, Bitmap bitmap) {
        // Saving is skipped unless external storage is mounted, and write errors are only logged.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Same path that _getBitmapFromFile reads, so a saved copy is found by later lookups; the
        // name may contain subfolders, hence the mkdirs.
        File file = new File(context.getExternalFilesDir(null) + File.separator + "resources", fileName);
        try{
            file.getParentFile().mkdirs();
            FileOutputStream fOut = new FileOutputStream(file.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (Exception e) {
            Log.e("ShootOUTInfo", "Exception: " + e);
        }
    }

    private static Bitmap _getBitmapFromWeb(Context context, String fileName) {
        try {
            // The name is appended directly, so the base URL must already end with any needed
            // separator; any exception, such as a malformed URL or no network, yields null.
            URL url = new URL(_baseURL + fileName);
            return BitmapFactory.decodeStream(url.openConnection().getInputStream());//returns null if can't load properly (i.e., no network connection).
        } catch (Exception ignore) {
            return null;
        }
    }

    private static Bitmap _getBitmapFromFile(Context context, String fileName) {
        // Without mounted external storage the file source is skipped and the lookup falls through
        // to the web.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File file = new File(context.getExternalFilesDir(null) + File.separator + "resources", fileName);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());//returns null if can't load properly.
        }
        return null;
    }

    private static Bitmap _getBitmapFromAsset(Context context, String fileName){
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            // A missing asset throws IOException and leaves null, which sends the lookup on to the
            // file source.
            bitmap = BitmapFactory.decodeStream(assetManager.open(fileName));
        } catch (IOException e) {
        }
        return bitmap;
    }

}
