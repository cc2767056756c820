package com.drarero.android.placeprops.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarero.android.placeprops.utils.DrareroLog;

/**
 * A touch based extension for the ImageView widget.
 */
public class TouchImageView extends ImageView {

	/**
	 * Zoom bounds compared with the MSCALE_X entry of the image matrix. setImage sets both.
	 */
	private static final String TAG = "Touch";

	Context mContext;

	private float mMaxZoom;
	private float mMinZoom;

	// These matrices will be used to scale points of the image
	private Matrix mMatrix = new Matrix();
	/**
	 * Matrix at the start of the current gesture. Each move rebuilds mMatrix from it, so offsets
	 * do not pile up from one event to the next.
	 */
	private Matrix mSavedMatrix = new Matrix();

	// The 3 states (events) which the user is trying to perform
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mMode = NONE;

	public TouchImageView( Context context ) {
		super( context );

		super.setClickable( true );
		this.mContext = context;

		DrareroLog.d( TAG, "TouchImageView(Context context)" );

		mMatrix.setTranslate( 1f, 1f );
		setImageMatrix( mMatrix );
		// MATRIX scale type makes the view draw through the image matrix as set, not through its
		// own fitting.
		setScaleType( ScaleType.MATRIX );

		setOnTouchListener( mTouchListener );
	}

	private final OnTouchListener mTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent rawEvent )
			{
				DrareroLog.i( "CustomPager", " Inmage View TouchImageView onTouch" );

				WrapMotionEvent event = WrapMotionEvent.wrap( rawEvent );

				// The mask strips the pointer index from the action, so POINTER_DOWN and
				// POINTER_UP match for any finger.
				switch ( event.getAction() & MotionEvent.ACTION_MASK )
				{
			 case MotionEvent.ACTION_DOWN:
				 mSavedMatrix.set( mMatrix );
				 mStart.set( event.getX(), event.getY() );
				 DrareroLog.d( TAG, "mode=DRAG" );
				 mMode = DRAG;
				 break;
			 case MotionEvent.ACTION_POINTER_DOWN:
				 mOldDist = spacing( event );
				 DrareroLog.d( TAG, "oldDist=" + mOldDist );
				 // A second finger closer than 10 px does not start a zoom. mOldDist later divides
				 // the scale, so a tiny spacing would give huge jumps.
				 if ( mOldDist > 10f )
				 {
					 mSavedMatrix.set( mMatrix );
					 midPoint( mMid, event );
					 mMode = ZOOM;
					 DrareroLog.d( TAG, "mode=ZOOM" );
				 }

				 break;
			 case MotionEvent.ACTION_UP:
				 DrareroLog.d( TAG, "ACTION_UP" );
				 // A release within 8 px of the touch-down point on both axes counts as a tap.
				 // Moving 5 px right and 3 px down still clicks.
				 int xDiff = ( int ) Math.abs( event.getX() - mStart.x );
				 int yDiff = ( int ) Math.abs( event.getY() - mStart.y );
				 if ( xDiff < 8 && yDiff < 8 )
				 {
					 performClick();
				 }
				 // fall through: releasing the last finger also ends the gesture
			 case MotionEvent.ACTION_POINTER_UP:
				 DrareroLog.d( TAG, "ACTION_POINTER_UP" );
				 mMode = NONE;
				 DrareroLog.d( TAG, "mode=NONE" );
				 break;
			 case MotionEvent.ACTION_MOVE:

				 // The translation is the total finger offset since ACTION_DOWN, applied to the
				 // snapshot rather than added per event.
				 if ( mMode == DRAG )
				 {
					 mMatrix.set( mSavedMatrix );
					 mMatrix.postTranslate( event.getX() - mStart.x, event.getY() - mStart.y );

				 }
				 else if ( mMode == ZOOM )
				 {
					 float newDist = spacing( event );
					 DrareroLog.d( TAG, "newDist=" + newDist );
					 if ( newDist > 10f )
					 {
						 mMatrix.set( mSavedMatrix );
						 // Ratio of the current finger spacing to the spacing at the last accepted step.
						 // Fingers going from 100 px to 150 px apart give 1.5.
						 float scale = newDist / mOldDist;
						 DrareroLog.i( "Image", "scale " + scale );

						 // The scale is tried on a scratch copy first, so a rejected step leaves
						 // mMatrix at the snapshot.
						 mTemp.set( mMatrix );
						 mTemp.postScale( scale, scale, mMid.x, mMid.y );

						 // read the zoom level the new scale would result in
						 float zoom = getValue( mTemp, Matrix.MSCALE_X );

						 DrareroLog.i( "Image", "zoom " + zoom );

						 // Both bounds are exclusive. A step that would reach or cross either one
						 // is dropped whole, not clamped.
						 if ( zoom < mMaxZoom && zoom > mMinZoom )
						 {
							 DrareroLog.i( "Image", "In ZOOM" );

							 mMatrix.postScale( scale, scale, mMid.x, mMid.y );
							 mSavedMatrix.set( mMatrix );
							 mOldDist = newDist;
						 }
					 }
				 }

				 break;

				}

				// The matrix is applied after every event. Returning true keeps the rest of the
				// gesture coming to this listener.
				setImageMatrix( mMatrix );
				return true;
			}
		};

	/**
	 * Reads one of the nine matrix entries, e.g. Matrix.MSCALE_X, through a shared buffer.
	 */
	protected float getValue( Matrix matrix, int whichValue )
	{
		matrix.getValues( mMatrixValues );
		return mMatrixValues[ whichValue ];
	}

	public TouchImageView( Context context, AttributeSet attrs ) {
		super( context, attrs );

		super.setClickable( true );
		this.mContext = context;
		mMatrix.setTranslate( 1f, 1f );
		setImageMatrix( mMatrix );
		setScaleType( ScaleType.MATRIX );
		setOnTouchListener( mTouchListener );
	}

	/**
	 * Shows the bitmap fitted inside the display size with its aspect ratio kept, centres it, then
	 * sets the zoom limits. bm must not be null, and this must run before any pinch because it
	 * creates mTemp.
	 */
	public void setImage( Bitmap bm, int displayWidth, int displayHeight )
	{

		super.setImageBitmap( bm );

		DrareroLog.d( TAG, "setImage" );

		// Calculate the scaling you need.
		float scaleX = ( float ) displayWidth / ( float ) bm.getWidth();
		float scaleY = ( float ) displayHeight / ( float ) bm.getHeight();

		// An 800x600 bitmap on a 400x400 display gives scaleX 0.5 and scaleY 0.667, so 0.5 is used
		// and the image becomes 400x300.
		float scale;

		// Follow the smallest scale to avoid negative translations
		if ( scaleY >= scaleX )
		{
			scale = scaleX;
		}
		else
		{
			scale = scaleY;

		}

		mSavedMatrix.set( mMatrix );
		mMatrix.set( mSavedMatrix );
		mMatrix.postScale( scale, scale, mMid.x, mMid.y );
		setImageMatrix( mMatrix );

		// Calculate the amount of space you'll have with the current scaling
		float spaceY = displayHeight - ( bm.getHeight() * scale );
		float spaceX = displayWidth - ( bm.getWidth() * scale );

		// Translate by half the remaining space to center the image
		spaceY = spaceY / 2;
		spaceX = spaceX / 2;

		mSavedMatrix.set( mMatrix );
		mMatrix.set( mSavedMatrix );
		mMatrix.postTranslate( spaceX, spaceY );
		setImageMatrix( mMatrix );

		// This is an absolute matrix scale, lowered to the fitted scale when that is smaller.
		mMinZoom = Math.min( 0.5f, scale );

		// Max of 4x of what remains
		mMaxZoom = maxZoom( bm, displayWidth, displayHeight );

		mTemp = new Matrix();
	}

	/**
	 * Four times the larger bitmap-to-display ratio. 800x600 on 400x400 gives max(2, 1.5) * 4 = 8.
	 * A null bitmap gives 1.
	 */
	protected float maxZoom( Bitmap bm, int displayWidth, int displayHeight )
	{
		float res = 1f;

		if ( bm == null )
		{
			res = 1;
		}
		else
		{
			// Calculate the scaling you need.
			float scaleX = ( float ) bm.getWidth() / ( float ) displayWidth;

			float scaleY = ( float ) bm.getHeight() / ( float ) displayHeight;

			res = Math.max( scaleX, scaleY ) * 4f;

			DrareroLog.i( "Image", "max " + res );

		}

		return res;
	}

	/** Determine the space between the first two fingers */
	private float spacing( WrapMotionEvent event )
	{
		// Uses pointer indices 0 and 1, so it is valid only while two or more pointers are down.
		float x = event.getX( 0 ) - event.getX( 1 );
		float y = event.getY( 0 ) - event.getY( 1 );
		return FloatMath.sqrt( x * x + y * y );
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint( PointF point, WrapMotionEvent event )
	{
		float x = event.getX( 0 ) + event.getX( 1 );
		float y = event.getY( 0 ) + event.getY( 1 );
		point.set( x / 2, y / 2 );
	}

	/** Tool to calculate scale for the new matrix */
	private Matrix mTemp;
	/**
	 * Scratch buffer for getValue, sized for the 3x3 matrix.
	 */
	private final float[] mMatrixValues = new float[ 9 ];

	// these PointF objects are used to record the point(s) the user is touching
	PointF mStart = new PointF();
	PointF mMid = new PointF();
	/**
	 * Finger spacing at pinch start, then at each accepted zoom step. It is the divisor of the zoom scale.
	 */
	float mOldDist = 1f;
}
