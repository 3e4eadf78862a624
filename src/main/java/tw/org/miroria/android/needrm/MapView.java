/*
 * Shows map drawable map_<id> shrunk to fit the screen, with zoom buttons and drag scrolling.
 * onCreate decodes the bitmap once and sets baseScale. zoomIn and zoomOut share zoomSteps, scaleX
 * and scaleY, and each re-scales that first bitmap by baseScale times the zoom factor. The touch
 * listener scrolls the ImageView by finger movement, keeping the previous point in lastX and lastY
 * between events.
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

//聖經中map內容本身
public class MapView extends Activity {
    private ImageView imageView;// 用以顯示圖片
    private Bitmap bitmap;
    private ImageButton zoomOutButton;
    private ImageButton zoomInButton;
    
    /**
     * Kept between -4 and 4 by disabling the buttons at the limits.
     */
    private int zoomSteps = 0;// 用以紀錄放大步驟 + 放大 - 縮小
    /**
     * Zoom factor on top of baseScale: times 1.25 per step in, times 0.8 per step out.
     */
    private float scaleX = 1.0f, scaleY = 1.0f;// 放大比例

    /**
     * Stays 1 when the map already fits; otherwise onCreate sets a shrink factor below 1.
     */
    private double baseScale = 1;
    
    //圖片拖曳, lastX, lastY
    float lastX;
    float lastY;

	private void zoomIn() {
		// 圖片的長,寬
	int iWidth = bitmap.getWidth();
	int iHeight = bitmap.getHeight();
	
	++zoomSteps;

	// Coming back to step 0 sets the factor to exactly 1 instead of a product of 1.25 and 0.8
	// values.
	if (zoomSteps == 0) {
		scaleX = 1.0f;
		scaleY = 1.0f;
	} else {
		scaleX = scaleX * 1.25f;
		scaleY = scaleY * 1.25f;
	}

	// 設定縮放比例
	Matrix matrix = new Matrix();
	matrix.postScale((float) baseScale * scaleX,
	                 (float) baseScale * scaleY);

	// The source is always the first decoded bitmap, not the last shown copy, so scaling does not
	// compound across steps.
	Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, iWidth, iHeight, matrix, true);
	imageView.setImageBitmap(bitmapTemp);//顯示縮放後的圖片

	zoomOutButton.setEnabled(true);
	// Four steps in gives 1.25^4 ≈ 2.44, and zoom in is then disabled.
	if (zoomSteps >= 4) {
	    zoomInButton.setEnabled(false);// 最多放大四步
	}
    }

    private void zoomOut() {
	int iWidth = bitmap.getWidth();
	int iHeight = bitmap.getHeight();

	--zoomSteps;

	if (zoomSteps == 0) {
			scaleX = 1.0f;
			scaleY = 1.0f;
		} else {
			scaleX = scaleX * 0.8f;
			scaleY = scaleY * 0.8f;
		}

		Matrix matrix = new Matrix();
	matrix.postScale((float) baseScale * scaleX,
	                 (float) baseScale * scaleY);
		Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, iWidth, iHeight, matrix, true);
		imageView.setImageBitmap(bitmapTemp);

		zoomInButton.setEnabled(true);
	// Four steps out gives 0.8^4 ≈ 0.41 times baseScale.
	if (zoomSteps <= -4) {
			zoomOutButton.setEnabled(false);// 最多縮小四步
		}
    }

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();//在ㄧ水平座標
				lastY = event.getY();//在ㄧ垂直座標
			break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				// Scrolls opposite to the finger's movement, so dragging right by 10 px scrolls by
				// -10 and the map follows the finger.
				imageView.scrollBy((int) (lastX - x), (int) (lastY - y));
				lastX = x;
				lastY = y;
			break;
			case MotionEvent.ACTION_UP:
				//當斷開觸摸時處理
				float x1 = event.getX();
				float y1 = event.getY();
				imageView.scrollBy((int) (lastX - x1), (int) (lastY - y1));
			break;
			}

			// Returning true consumes the gesture so MOVE and UP events keep arriving.
			return true;
		}
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.mapview);// 設定畫面layout
	
	    Bundle bundle = this.getIntent().getExtras();
	    // The 1-based id from MapList; the title array index is id-1.
	    int mapId = bundle.getInt("id");
	
	    //title
	    String[] titleArray = getResources().getStringArray(R.array.maplist);

	    setTitle(titleArray[mapId-1]);//此畫面要顯示的title
	    Resources res = getResources();

	    imageView = (ImageView) this.findViewById(R.id.imageview);// 取得Widget
	    
	    //圖檔名稱
	    String drawable_name = "map_" + mapId;
	    
	    // The drawable is looked up by name at run time, e.g. id 3 gives map_3.
	    int resID = res.getIdentifier(drawable_name, "drawable", getPackageName());
	    
	    bitmap = BitmapFactory.decodeResource(getResources(), resID);
	    
		int iWidth = bitmap.getWidth();// 圖片的長,寬
		int iHeight = bitmap.getHeight();
		
		//螢幕長寬(per pixel)
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);	    
	    
	    int iScreenW = metrics.widthPixels;
	    // 60 px is taken off the height before fitting.
	    int iScreenH = metrics.heightPixels - 60;//扣除60px
	
		// Wider maps fit to height and others fit to width, and only ever shrink. A 1200x800 map
		// with 740 px of usable height gets baseScale 740/800 = 0.925.
		if (iWidth > iHeight) {
	        if (iHeight > iScreenH) {
	            baseScale = (double) iScreenH / iHeight;
	        }
	    } else {
	        if (iWidth > iScreenW) {
	            baseScale = (double) iScreenW / iWidth;
	        }
	    }
	
	    //setting scale       
	    Matrix matrix = new Matrix();
	    matrix.postScale((float) baseScale, (float) baseScale);
	
	    Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, iWidth, iHeight, matrix, true);
	    imageView.setImageBitmap(bitmapTemp);
	    //圖片拖曳
	    imageView.setOnTouchListener(touchListener);
	
		// myButton1 zooms out and myButton2 zooms in, per the listeners below.
		zoomOutButton = (ImageButton) findViewById(R.id.myButton1);
		zoomInButton = (ImageButton) findViewById(R.id.myButton2);
		zoomOutButton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            zoomOut();
		    }
		});
		
		zoomInButton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		            zoomIn();
		        }
		});
	}
}
