/*
 * Loads named sounds into the shared SoundPool, trying bundled assets, then a copy in the external
 * files "resources" folder, then downloading that copy from the base URL and loading it.
 * SetContext and SetSoundPool must be called before any load. Each request carries a volume: a
 * positive one plays the sound once it is ready, and zero only loads it. Sample ids are kept per
 * name, and volumes waiting on a pending SoundPool load are kept per sample id. Requests that
 * arrive while a name is still being fetched are queued as waiters that add their volume once the
 * id is known.
 */
package store.shootout.shootoutapp.utilities;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceGetterSound {
    private static String _baseURL;
    private static Context _context;
    /**
     * Name to SoundPool sample id, holding only loads that returned an id other than -1.
     */
    private static HashMap<String, Integer> _soundsLoaded = new HashMap<>();
    /**
     * Sample id to the volumes to play once SoundPool reports the load done; while an entry
     * exists, the sample is not yet known to be ready.
     */
    private static HashMap<Integer, List<Float>> _volumesToUseWhenLoaded = new HashMap<>();
    private static HashMap<String, List<SingleParameterListener<Integer>>> _soundLoadedWaiters = new HashMap<>();//guard the maps with the class lock.
    private static final ExecutorService _loaders = Executors.newCachedThreadPool();
    private static SoundPool _soundPool;

    public static void SetContext(Context context){
        _context = context;
    }

    public static void SetBaseURL(String baseURL){
        _baseURL = baseURL;
    }

    /**
     * SoundPool loads complete asynchronously, so the requested volumes are kept per sample id.
     * The sound is played once at each on a successful load (status 0), then the entry is dropped
     * so it never plays twice.
     */
    public static void SetSoundPool(SoundPool soundPool){
        _soundPool = soundPool;
        // The handler takes the class lock, the same lock that request and loader code hold while
        // changing the volume map.
        _soundPool.setOnLoadCompleteListener((SoundPool pool, int sampleId, int status) -> {
            synchronized (ResourceGetterSound.class) {
                if(status == 0 && _volumesToUseWhenLoaded.containsKey(sampleId)){
                    for (float volume : _volumesToUseWhenLoaded.get(sampleId)) {
                        pool.play(sampleId, volume, volume, 0, 0, 1f);
                    }
                    _volumesToUseWhenLoaded.remove(sampleId);
                }
            }
        });
    }

    public static void PrepareSound(String fileName) {
        // Volume 0 loads the sound without playing it audibly.
        ResourceGetterSound.LoadSoundFromAssetOrFileOrWebAsync(fileName, 0);
    }

    /**
     * Runs under the class lock, which the loader task and the load-complete handler also take
     * before touching the maps.
     */
    public static synchronized void LoadSoundFromAssetOrFileOrWebAsync(String fileName, float volumeWhenLoaded){
        // Known id: the volume is queued if SoundPool is still loading, or played at once
        // otherwise; a zero volume does nothing here.
        if(_soundsLoaded.containsKey(fileName)){
            List<Float> volumesWhenLoaded = _volumesToUseWhenLoaded.get(_soundsLoaded.get(fileName));
            if(volumeWhenLoaded > 0 && volumesWhenLoaded != null){
                volumesWhenLoaded.add(volumeWhenLoaded);//SoundPool is still loading it.
            } else if(volumeWhenLoaded > 0){
                _soundPool.play(_soundsLoaded.get(fileName), volumeWhenLoaded, volumeWhenLoaded, 0, 0, 1f);
            }
            return;
        }
        // Fetch in flight: the waiter adds this volume to the id's list once the loader has the
        // id, or does nothing for zero.
        if(_soundLoadedWaiters.containsKey(fileName)){
            synchronized (_soundLoadedWaiters){
                _soundLoadedWaiters.get(fileName).add(volumeWhenLoaded > 0 ? (Integer a) -> _volumesToUseWhenLoaded.get(a).add(volumeWhenLoaded) : (Integer a) -> {});
            }
            return;
        }
        // The empty waiter list marks the name as in flight before the task starts, so repeat
        // requests join it instead of loading again.
        _soundLoadedWaiters.put(fileName, new LinkedList<>());
        _loaders.execute(() -> {
            int track = _loadSoundFromAssetOrFileOrWeb(_soundPool, fileName);
            synchronized (ResourceGetterSound.class) {
                // Must come before the waiters run, because they add to this list by id. A prepare
                // request stores 0 here, so the load-complete handler plays it once at volume 0.
                _volumesToUseWhenLoaded.put(track, new LinkedList<>(Arrays.asList(volumeWhenLoaded)));
                if (track != -1) {//a failed load is not kept, so the next request tries again.
                    _soundsLoaded.put(fileName, track);
                }
                if (_soundLoadedWaiters.containsKey(fileName)) {
                    for (SingleParameterListener<Integer> currentListener : _soundLoadedWaiters.get(fileName)) {
                        currentListener.OnInteract(track);
                    }
                    _soundLoadedWaiters.remove(fileName);
                }
            }
        });
    }

    /**
     * A download happens only when neither the assets nor the folder has the sound, and the saved
     * file is then found by the file step on later requests.
     */
    private static int _loadSoundFromAssetOrFileOrWeb(SoundPool soundPool, String fileName){//priority is: assets, file, web
        int track = _loadSoundFromAsset(soundPool, fileName);//returns -1 if not found.
        if(track != -1){
            return track;
        }
        track = _loadSoundFile(soundPool, fileName);
        if(track != -1){
            return track;
        }
        _getSoundFileFromWeb(fileName);
        // Returns -1 when the download left no file, for example after a malformed URL or with no
        // network.
        return _loadSoundFile(soundPool, fileName);
    }

    private static void _getSoundFileFromWeb(String fileName) {
        try {
            URL url = new URL(_baseURL + fileName);
            _savefile(url, fileName);
        } catch (Exception ignore) {

        }
    }

    /**
     * Overwrites any existing file. IO errors are only printed and the partial file is deleted, so
     * the following file load finds no sound.
     */
    private static void _savefile(URL sourceUrl, String fileName) {
        sourceUrl.getPath();
        // Same folder that _loadSoundFile reads; the name may include subfolders, so parent
        // directories are created first.
        String saveDir = _context.getExternalFilesDir(null) + File.separator + "resources";
        File file = new File(saveDir, fileName);
        String destinationFile = file.getPath();
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            file.getParentFile().mkdirs();
            inputStream = new BufferedInputStream(sourceUrl.openStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile, false));
            // Copies in 1024-byte chunks, writing only the count each read returned, so the final
            // short chunk is not padded.
            byte data[] = new byte[1024];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // Runs on success and failure alike; a stream still null because opening failed is
            // skipped.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static int _loadSoundFile(SoundPool soundPool, String fileName) {
        File file = new File(_context.getExternalFilesDir(null) + File.separator + "resources", fileName);
        // Loads with priority 1 and returns the sample id; a missing file gives -1, the same
        // failure value the asset loader uses.
        if (file.exists()) {
            return soundPool.load(file.getPath(), 1);//returns the track.
        }
        return -1;
    }

    private static int _loadSoundFromAsset(SoundPool soundPool, String fileName){
        AssetManager assetManager = _context.getAssets();
        int track = -1;
        try {
            // A missing asset makes openFd throw IOException, which leaves the -1 failure value.
            AssetFileDescriptor afd = assetManager.openFd(fileName);
            track = soundPool.load(afd, 1);
        } catch (IOException e) {
        }
        return track;
    }

}
