/*
 * Shows a draggable image button, positioned with FrameLayout params, whose tap calls
 * HomeButtonCallBack.onBackHome on the host. The constructor picks the image from a Base64 string
 * or a bundled drawable, then places the button at the left edge a seventh of the way down the
 * screen. Touch handling moves the button inside the parent's bounds while dragging. On release
 * after a move, it snaps the button 20 pixels in from the nearer side edge. A handler message with
 * code 1 moves it to a top-left corner placement, and the static mIsShow records which placement
 * was applied last.
 */
package com.qw.fish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;

/***
 * 返回按钮，可以拖动
 * 
 */
public class HomeButton extends AppCompatImageView implements View.OnClickListener {

	private Timer mTimer;

	/**
	 * callback interface
	 */
	private HomeButtonCallBack mBackListener;

	/**
	 * Button Width
	 */
	private int mWidth;

	/**
	 * height button
	 */
	private int mHeight;

	/**
	 * True when the current move event shifted the button; onTouchEvent returns it, so a drag is
	 * consumed and never reaches the click handling in super.
	 */
	private boolean isDrag; // 控制触摸事件 1
	private int parentHeight; // 父容器高度(可用区域)
	/**
	 * Raw screen coordinates of the last handled touch point; each move adds the difference from
	 * this point to the view position.
	 */
	private int lastX;
	private int lastY;
	private int parentWidth;
	/**
	 * Show whether the home button
	 */
	private static boolean mIsShow = false;
	private Context mContext;
	private String homeSource = "";
	/**
	 * Only message code 1 is handled, switching the button to the top-left placement.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				drawHideButton();
			}
		}
	};
	/**
	 * Set once any move in the gesture has shifted the button; it keeps later zero-distance moves
	 * counted as drags and triggers the edge snap on release.
	 */
	private boolean isMove = false; //控制点击事件 2
	public HomeButton(Context _context, String homeSource_ ,HomeButtonCallBack _listener) {
		super(_context);
		homeSource = homeSource_;
		mContext = _context;
		mBackListener = _listener;
		initView();
	}

	// 初始化布局
	private void initView() {
		// A null or empty source falls back to the bundled home drawable.
		if(homeSource != null && !homeSource.equals("")){
			byte[] bytes = Base64.decode(homeSource, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			setImageBitmap(bitmap);
		}else{
			setImageResource(R.drawable.home);
		}
		setScaleX(1f);
		setScaleY(1f);

		// Fixed pixel size used by both placements and by the right-edge snap.
		mWidth = 62;
		mHeight = 76;

		// 设置点击事件
		setOnClickListener(this);

		// Needs mContext for the window service, so the constructor assigns it before calling
		// initView.
		drawShowButton();
		
		
	}

	/**
	 * Draw back button
	 */
	private void drawHideButton() {
		// Fresh params replace the old ones, so the top margin from the other placement is
		// dropped.
		FrameLayout.LayoutParams _lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		_lp.width = mWidth;
		_lp.height = mHeight;
		_lp.topMargin = 20;
		_lp.leftMargin = 20 ;
		setLayoutParams(_lp);
		mIsShow = false;
	}

	/**
	 * Draw back button for display
	 */
	private void drawShowButton() {
		FrameLayout.LayoutParams _lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		_lp.width = mWidth;
		_lp.height = mHeight;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// For example, a 1400-pixel-high display gives a top margin of 200.
		_lp.topMargin = screenHeight / 7;
		_lp.leftMargin = 20;
		setLayoutParams(_lp);
		mIsShow = true;
	}

	/**
	 * Callback interface, the communication activity monitor button operation
	 */
	public interface HomeButtonCallBack {
		/**
		 * Button response
		 */
		void onBackHome();
	}

	/**
	 * Overriding the touch function
	 * 拖拽：
	 *   - ACTION_DOWN:记录起点和父容器尺寸
	 *   - ACTION_MOVE:在父容器范围内移动按钮
	 *   - ACTION_UP:如果移动过，按钮吸附到左边或右边。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates are screen-relative, so deltas stay correct while the view itself moves.
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				isDrag = false;	// 重置拖动
				isMove = false;
				this.getParent().requestDisallowInterceptTouchEvent(true);
				lastX = rawX;
				lastY = rawY;
				// Parent size is captured once per gesture and bounds every move in it.
				if (getParent() != null){
					ViewGroup viewGroup = (ViewGroup) this.getParent();
					parentHeight = viewGroup.getHeight();
					parentWidth = viewGroup.getWidth();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// 判断是否被拖动
				isDrag = (parentHeight > 0 && parentWidth > 0);
				if (isDrag) {
					int dX = rawX - lastX;
					int dY = rawY - lastY;
					// For example, dX 3 and dY 4 give distance 5; any nonzero offset counts as a
					// drag.
					int distance = (int) Math.sqrt(dX * dX + dY * dY);
					isDrag = (distance > 0 || isMove);
					if (isDrag) {
						isMove = true;
						float x = getX() + dX;
						float y = getY() + dY;
						// Clamped so the button stays wholly inside the parent; with a parent 1080
						// wide and a view 62 wide, x is limited to 0..1018.
						if (x < 0) {
							x = 0;
						} else if (x > parentWidth - getWidth()) {
							x = parentWidth - getWidth();
						}
						if (y < 0) {
							y = 0;
						} else if (y > parentHeight - getHeight()) {
							y = parentHeight - getHeight();
						}

						setX(x);
						setY(y);
						// The reference point moves only after a drag step is applied, so the next
						// move measures from here.
						lastX = rawX;
						lastY = rawY;
					}
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
			default:
				break;
			case MotionEvent.ACTION_UP:
				// A drag leaves the button unpressed, while a plain tap keeps it pressed for
				// super's click handling.
				setPressed(!isDrag);
				if(isMove){
					// For example, with parent width 1080, x 600 is past 540, so x becomes 1080 -
					// 20 - 62 = 998.
					if(getX() < parentWidth/2){
						setX(20f);
					}else{
						setX(parentWidth - 20 - mWidth);
					}
				}
				break;
			}
			return isDrag || super.onTouchEvent(event);

	}

	/**
	 * Image to string
	 *
	 * @param bitmap
	 * @return Base64 string
	 */
	public String bitmapToBase64(Bitmap bitmap) {

		// Encodes the bitmap as full-quality JPEG in Base64 text; a null bitmap yields null.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// ByteArrayOutputStream keeps its bytes after close, so reading them here still
				// works.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Every tap goes straight to the listener given to the constructor.
		mBackListener.onBackHome();
	}
}
