/*
 * Decides whether the top-left and top-right corners of a bitmap are transparent by reading a
 * corner block sized to the bitmap and requiring low alpha over a triangular part of it.
 * isBlankBitmap sizes the block with scaleWidth and scaleHeight and passes it to isEdgeBlank,
 * which checks the left corner first and the right corner only if the left one passes.
 */
package com.ralrazo.UI.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

//检查图片左右上角边缘是否透明
public class BitmapEdgeChecker {
	public static boolean isBlankBitmap(Bitmap bitmap){
		boolean blank =false;
		if(bitmap==null)
			return blank ;
		int oh =bitmap.getHeight();
		int ow =bitmap.getWidth();
		
		// For a 750 by 286 bitmap the block is 110 by 42 pixels.
		int h =scaleHeight(oh);
		int w =scaleWidth(ow);	
		blank =isEdgeBlank(bitmap,w,h);
		Log.e("check",blank+"");

		return blank;
	}
	/**
	 * 图片边缘是否空白
	 * @param bitmap	图片
	 * @param liftW		边框左内部的宽度
	 * @param liftH		边框左内部的高度
	 */
	public static boolean isEdgeBlank(Bitmap bitmap
		,int liftW, int	liftH){

		if(bitmap	==	null)
			return false;
		// Both blocks start 2 pixels down from the top and 2 pixels in from their side, and
		// getPixels needs the block plus this margin to fit inside the bitmap.
		final int horMargin =2;
		int[] lefttPixels = new int[liftW*liftH];
		bitmap.getPixels(lefttPixels, 0, liftW, horMargin, horMargin, liftW, liftH);
		boolean blank	=	checkLeftEdge(lefttPixels,liftW,liftH);
		if(blank)	{
			// The same buffer is refilled with the right corner block.
			bitmap.getPixels(lefttPixels, 0, liftW, bitmap.getWidth()-liftW-horMargin, horMargin, liftW, liftH);
			blank =checkRightEdge(lefttPixels,liftW,liftH);
		}
		return blank;
	 }
	protected static int scaleWidth(int w) {
		return	w*110/750;
	}
	protected static int scaleHeight(int h) {
		return h*42/286;
	}
	/**
	 * @param w	边框的宽
	 * @param h	边框的高
	 */
	private	static	boolean	checkLeftEdge(int[] bitmapBuffer,int w, int h) {
		// Row i examines its first w minus i*w/h pixels, a triangle that narrows toward the
		// bottom: with w 110 and h 42, row 0 reads 110 pixels and row 10 reads 84. Any alpha of 80
		// or more fails at once; otherwise the mean alpha must be under 40.
		double widthPer =(double)w/(double)h;
		long pixSum	=	0 ,	pixCnt	=	0;
		int thres =40;
		for(int i=0; i< h;i++){
			int inCenterX =(int)((double)i*widthPer);
			int _w =w-inCenterX;
			pixCnt +=_w;
			for(int ii=0;ii<_w;ii++){
				int a =Color.alpha(bitmapBuffer[i*w+ii]);
				if(a<80){
					pixSum +=a;
				}else{
					return false;
				}
			}
		}
		if(pixSum/pixCnt <thres)
			return true;
		return false;
	}
	private	static	boolean	checkRightEdge(int[] bitmapBuffer,int w, int h) {
		double widthPer =(double)w/(double)h;
		long pixSum	=	0	,pixCnt	=	0;
		int thres =40;
		for(int i=0; i< h;i++){
			int _w =w-(int)((double)i*widthPer);
			pixCnt +=_w;
			// Mirror of checkLeftEdge: each row reads its last _w pixels, so the triangle hangs
			// from the top-right corner.
			for(int ii=(w-_w);ii<w;ii++){
				int a =Color.alpha(bitmapBuffer[i*w+ii]);
				if(a<80)
					pixSum +=a;
				else
					return false;
			}
		}
		if(pixSum/pixCnt <thres)
			return true;
		return	false;
	}
}
