package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Utility class, used for basic operations on files in the private
 * directory or on the SD card
 */
public class StorageUtil {

    public static final String IMG_EXTENSION = ".jpg";

    /**
     * Create the parent directory of the file if it doesn't exist yet
     *
     * @param file file
     * @return file
     * @throws IOException exception
     */
    private static File safeFile(File file) throws IOException {
        // getParentFile is assumed non-null, so a bare filename with no parent would throw here.
        File parent = file.getParentFile();
        if (parent.exists()) {
            // folder already exists
            return file;
        }
        // create folder
        if (parent.mkdirs()) {
            return file;
        } else {
            throw new IOException("Can't create folder " + parent);
        }
    }

    /**
     * Get the private folder
     *
     * @param ctx context
     * @return privateFolder
     */
    private static File privateFolder(Context ctx) {
        Logger.trace(ctx.getFilesDir().getAbsolutePath());
        return ctx.getFilesDir();
    }

    /**
     * Gallery folder
     *
     * @return file
     */
    public static File galleryFolder() {
        File dcimStorage = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dcimStorage, "Zenberel");
    }

    /**
     * Gallery image file
     *
     * @param filename name of picture
     * @return file
     * @throws IOException exception
     */
    public static File galleryFile(String filename) throws IOException {
        return safeFile(new File(galleryFolder(), filename));
    }

    /**
     * @param filename name of image file
     * @return bitmap
     * @throws IOException exception
     */
    public static Bitmap getGalleryBitmap(String filename) throws IOException {
        // The extension is always appended, so callers pass names without ".jpg".
        File file = StorageUtil.galleryFile(filename + IMG_EXTENSION);
        // The EXIF data is read separately because decodeFile ignores the orientation tag.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file
                .getAbsolutePath());
        return BitmapUtils.fixOrientation(bitmap, exif);
    }

    /**
     * Return a smaller bitmap corresponding to the filename. The sample size
     * used is the maximum power of two that will give the size >= maxSize for
     * both dimensions
     *
     * @param filename filename
     * @param maxSize  max size
     * @return bitmap
     * @throws IOException exception
     */
    public static Bitmap getSmallBitmap(String filename, int maxSize)
            throws IOException {
        try {
            File file = galleryFile(filename + IMG_EXTENSION);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            // Each decode opens a new stream that is closed once decoding ends.
            FileInputStream boundsIn = new FileInputStream(file);
            try {
                BitmapFactory.decodeStream(boundsIn, null, options);
            } finally {
                IOUtils.closeQuietly(boundsIn);
            }

            // search for the maximum power of 2 that doesn't go below the
            // maxSize * 2
            int powerOfTwo = 1;
            // Doubling stops once another halving would take either side below maxSize. For a
            // 4000x3000 image and maxSize 500 it gives 4, a 1000x750 bitmap.
            while (options.outWidth / powerOfTwo / 2 >= maxSize
                    && options.outHeight / powerOfTwo / 2 >= maxSize) {
                powerOfTwo *= 2;
            }

            // if everything is ok, execute the real operation
            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = powerOfTwo;
            FileInputStream in = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(in, null, options2);
            } finally {
                IOUtils.closeQuietly(in);
            }
        } catch (FileNotFoundException e) {
            Logger.error("Couldn't find thumbnail %s", filename);
            return null;
        }
    }

    public static void copyFile(URL is, File os) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = is.openStream();
            out = new FileOutputStream(os);
            IOUtils.copy(in, out);
        } catch (Exception e) {
            // Failures are traced and rethrown as IOException, so the caller learns that the
            // copy failed and the file may be empty or partial.
            Logger.trace("copy file Exception " + is + " " + os +" "+e);
            throw new IOException(e);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Write bitmap file
     *
     * @param filename name of image file
     * @param bitmap   bitmap
     * @throws IOException exception
     */
    public static void writeBitmap(@NonNull Bitmap bitmap, String filename) throws IOException {
        OutputStream out = null;
        try {
            File file = StorageUtil.galleryFile(filename + IMG_EXTENSION);
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail at the largest JPEG size; the format matches
            // IMG_EXTENSION.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public static File privateFile(Context ctx, String filename)
            throws IOException {
        return safeFile(new File(privateFolder(ctx), filename));
    }


    public static File getFilePathBitmap(String filename) throws IOException {
        // Removes every occurrence of ".jpg", not just a trailing one, before appending it once.
        if(filename.contains(IMG_EXTENSION)) filename = filename.replace(IMG_EXTENSION,"");
        return StorageUtil.galleryFile(filename + IMG_EXTENSION);
    }



    public static boolean deleteFile(String filename) throws IOException {
        // Names already containing ".jpg" anywhere are used as they are.
        if(!filename.contains(IMG_EXTENSION)) filename = filename + IMG_EXTENSION;
        File file = StorageUtil.galleryFile(filename);
        if(file != null && file.exists() && file.delete()){
            return true;
        }
        return false;
    }
}
