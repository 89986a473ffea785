/*
 * ImageView that loads its bitmap from a URL on a background thread. Each setImageUrl call clears
 * the current image, cancels any unfinished earlier load and starts a new AsyncLoadImage. When
 * that task finishes, it sets the bitmap and then calls the optional completion handler.
 */
package kr.co.callanix.android.wishcall.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import kr.co.callanix.android.wishcall.common.util.CommonUtil;

/**
 * 회원 이미지 비동기 로딩시 딜레이있는 이미지 처리....
 */
public class WidgetAsyncImageView  extends ImageView {

    private AsyncLoadImage  loader  = null;

    public WidgetAsyncImageView(Context context) {
        super(context);
    }

    public WidgetAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(String url, CompleteLoadImageHandler handler) {
        // Clearing first keeps the previous image from showing while the new one loads.
        this.setImageBitmap( null );
        if (this.loader != null) {
            // A cancelled AsyncTask skips onPostExecute, so a slow earlier load cannot overwrite
            // the image requested later.
            if (this.loader.getStatus() != AsyncTask.Status.FINISHED) {
                this.loader.cancel(true);
            }
        }

        this.loader = new AsyncLoadImage();
        this.loader.setHandler(handler);
        // AsyncTask.execute must be called on the main thread.
        this.loader.execute(url);
    }

    private class AsyncLoadImage extends AsyncTask<String, Void, Bitmap> {
        private CompleteLoadImageHandler mHandler = null;

        public CompleteLoadImageHandler getHandler() {
            return mHandler;
        }

        public void setHandler(CompleteLoadImageHandler handler) {
            this.mHandler = handler;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            // Only the first URL is used.
            return CommonUtil.getFaceImg(url[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, and the bitmap is set even when it is null, before the
            // handler hears about it.
            WidgetAsyncImageView.this.setImageBitmap(result);
            if (mHandler != null)
                mHandler.completeLoadImage(result);
        }
    }

    public interface CompleteLoadImageHandler {
        void completeLoadImage(Bitmap bitmap);
    }
}
