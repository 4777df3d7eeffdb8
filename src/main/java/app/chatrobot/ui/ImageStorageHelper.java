/*
 * Stores images from a content Uri as JPEG files under the app's internal custom_images directory,
 * and checks, loads or deletes them by id. The id is used directly as the file name. saveImage
 * decodes the source, downscales it with scaleBitmapIfNeeded, and centre-crops avatars to a
 * square. It then compresses the result at quality 85 into the file that getImageFile returns;
 * getImageFile also creates the directory. hasImage, loadBitmap and deleteImage resolve the same
 * path. postForm is a blocking HTTP form POST that returns the response body as one string.
 */
package app.chatrobot.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import com.ixralix.chatrobot.database.AppDatabase;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * 图片存储帮助类
 * 负责图片的本地存储、加载和删除
 */
public abstract class ImageStorageHelper {

    public static com.ixralix.chatrobot.database.AppDatabase database;
    public static int historyCount = 20;
    public static Boolean historyCountLoaded = Boolean.FALSE;

    /**
     * 保存图片到本地（JPEG 格式），头像会缩小到 512 并裁剪成正方形，其他图片最大 2048
     */
    public static boolean saveImage(Context context, Uri sourceUri, String imageId, boolean isAvatar) {
        // IOException from opening, reading or writing becomes a logged false. Any other exception
        // propagates to the caller.
        try {

            // 读取图片
            InputStream is = context.getContentResolver().openInputStream(sourceUri);
            // A null stream from the content resolver is treated the same as an unreadable source.
            if (is == null) {
                Log.e("ImageStorageHelper", "无法打开输入流: " + sourceUri);
                return false;
            }

            // 解码为原始 Bitmap
            Bitmap originalBitmap = BitmapFactory.decodeStream(is);
            is.close();

            // decodeStream returns null for data it cannot decode, such as a non-image file.
            if (originalBitmap == null) {
                Log.e("ImageStorageHelper", "无法解码图片: " + sourceUri);
                return false;
            }

            // 确定最大尺寸
            int maxSize = isAvatar ? 512 : 2048;

            // 得到可缩放后的 bitmap（可能是原始或缩放副本）
            Bitmap workBitmap = scaleBitmapIfNeeded(originalBitmap, maxSize);
            // When no scaling was needed, both names refer to one bitmap, so the original is
            // recycled only when a scaled copy was made.
            if (workBitmap != originalBitmap) {
                originalBitmap.recycle();
            }

            // 如果是头像，需要裁剪成正方形
            if (isAvatar && workBitmap.getWidth() != workBitmap.getHeight()) {
                int size = Math.min(workBitmap.getWidth(), workBitmap.getHeight());
                int x = (workBitmap.getWidth() - size) / 2;
                int y = (workBitmap.getHeight() - size) / 2;
                workBitmap = Bitmap.createBitmap(workBitmap, x, y, size, size);
            }

            // 复制出一个新的 Bitmap 用于压缩，复制失败时沿用 workBitmap
            Bitmap compressBitmap = workBitmap.copy(workBitmap.getConfig() != null ? workBitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
            if (compressBitmap != null) {
                workBitmap.recycle();
                workBitmap = compressBitmap;
            }
            // Compressing a recycled bitmap throws, so that case is logged and rejected first.
            if (workBitmap.isRecycled()) {
                Log.e("ImageStorageHelper", "无法得到可压缩的 Bitmap");
                return false;
            }

            // The write uses the same path that loadBitmap and hasImage read, and it replaces any
            // earlier file for this id.
            File imageFile = getImageFile(context, imageId);
            FileOutputStream fos = new FileOutputStream(imageFile);

            // 输出 JPEG
            try {
                // Quality is 85 on a 0 to 100 scale. The finally block closes the stream even if
                // compress or flush throws.
                workBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // 清理
            workBitmap.recycle();

            Log.d("ImageStorageHelper", "图片保存成功: " + imageFile.getAbsolutePath());
            return true;

        } catch (IOException e) {
            Log.e("ImageStorageHelper", "保存图片失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 超出最大尺寸时按比例缩小，否则返回原图
     */
    private static Bitmap scaleBitmapIfNeeded(Bitmap source, int maxSize) {
        int width = source.getWidth();
        int height = source.getHeight();
        
        // An image within maxSize on both sides is returned as is, which is the case that
        // saveImage's identity check relies on.
        if (width <= maxSize && height <= maxSize) {
            return source; // 不需要缩放
        }
        
        // The smaller ratio brings the longer side down to maxSize. For example, 4000x3000 with
        // maxSize 2048 gives scale 0.512, about 2048x1536.
        float scale = Math.min(
            (float) maxSize / width,
            (float) maxSize / height
        );
        
        int newWidth = Math.round(width * scale);
        int newHeight = Math.round(height * scale);
        
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        
        // The scale matrix sets the output size, and filter true smooths the downscale.
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }
    
    /**
     * 获取图片文件（必要时创建图片存储目录）
     */
    public static File getImageFile(Context context, String imageId) {
        // The files live under the app's internal files directory.
        File dir = new File(context.getFilesDir(), "custom_images");
        if (!dir.exists()) {
            // If the directory cannot be created, the later FileOutputStream throws an
            // IOException, which saveImage reports as false.
            dir.mkdirs();
        }
        return new File(dir, imageId);
    }

    /**
     * 检查图片是否存在
     */
    public static boolean hasImage(Context context, String imageId) {
        // Calling this creates the storage directory as a side effect, because it goes through
        // getImageFile.
        File file = getImageFile(context, imageId);
        return file.exists();
    }
    
    /**
     * 删除图片
     */
    public static void deleteImage(Context context, String imageId) {
        try {
            File file = getImageFile(context, imageId);
            if (file.exists()) {
                boolean deleted = file.delete();
                // The delete result is only logged, and the caller gets nothing back.
                Log.d("ImageStorageHelper", "删除图片: " + imageId + ", 结果: " + deleted);
            }
        } catch (Exception e) {
            Log.e("ImageStorageHelper", "删除图片失败: " + e.getMessage(), e);
        }
    }
    
    /**
     * 加载图片为 Bitmap
     */
    public static Bitmap loadBitmap(Context context, String imageId) {
        try {
            File file = getImageFile(context, imageId);
            // A missing file returns null, the same as a file that cannot be decoded.
            if (!file.exists()) {
                return null;
            }
            
            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (IOException e) {
            Log.e("ImageStorageHelper", "加载图片失败: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 以表单方式 POST 数据并返回响应文本（地址含 nlp 时使用 GBK 编码）
     */
    public static String postForm(String script_url, String post_data) throws IOException {
        // The body is encoded in GBK when "nlp" appears anywhere in the URL, and in UTF-8
        // otherwise. The response is decoded with the same charset.
        String charSetName;
        if (script_url.contains("nlp"))
            charSetName = "GBK";
        else
            charSetName = "UTF-8";

        // An access_token query parameter is appended after "?", so script_url should not already
        // carry a query string.
        URL url = new URL(script_url.concat("?access_token="));

        HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);

        // Opening the output stream already connects, so the later connect call has no further
        // effect.
        DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
        dos.write(post_data.getBytes(charSetName));
        dos.flush();
        dos.close();
        httpURLConnection.connect();

        Map headers = httpURLConnection.getHeaderFields();
        Set keys = headers.keySet();

        // getInputStream throws IOException for error statuses of 400 and above, so those
        // responses reach the caller as exceptions.
        BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), charSetName));

        String response = "";
        String line;
        try {
            // readLine strips line terminators, so a multi-line response comes back joined with no
            // newlines.
            while(( line = br.readLine() ) != null )
                response += line;
        } finally {
            br.close();
        }

        return response;
    }
}
