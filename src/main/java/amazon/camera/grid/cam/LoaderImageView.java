package amazon.camera.grid.cam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Image view of the exit dialog: setImageDrawable(String) loads the image at that url off the main
 * thread and then shows it.
 */
public class LoaderImageView extends ImageView {

	public LoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageDrawable(final String imageUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
