/*
 * Builds a smooth Path through a list of points, one cubic segment per consecutive pair, and draws
 * it on a canvas with the Paint the caller passes in. draw renders whatever path the last accepted
 * setPoints call built, and a list with fewer than two points leaves that path as it was.
 */
package com.ralrazo.Ctrl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class CatmullDrawMethod implements IDrawMethod
{

	private Path path = new Path();

	Paint paint = new Paint();

	public CatmullDrawMethod()
	{
	}

	public void setPoints(List<PointF> points)
	{
		if (points != null && points.size() >= 2)
		{
			buildCurve(points);
		}
	}

	public void draw(Canvas canvas, Paint paint)
	{
		canvas.drawPath(path, paint);
	}

	private void buildCurve(List<PointF> points)
	{
		if (points != null)
		{
			int size = points.size();

			// 贝塞尔点
			PointF bc1 = new PointF();
			PointF bc2 = new PointF();

			// 路径
			path.reset();

			PointF prvPoint = points.get(0);
			PointF curPoint;

			// 开始坐标
			path.moveTo(prvPoint.x, prvPoint.y);
			for (int i = 1; i < size; i++)
			{
				curPoint = points.get(i);
				// bc1 sits at half the x gap and 0.3 of the y gap from the previous point, and bc2
				// mirrors bc1 through the segment midpoint; from (0,0) to (10,10) they come out as
				// (5,3) and (5,7).
				bc1.set((curPoint.x - prvPoint.x) * 0.5f + prvPoint.x, (curPoint.y - prvPoint.y) * 0.3f + prvPoint.y);
				bc2.set(curPoint.x + prvPoint.x - bc1.x, curPoint.y + prvPoint.y - bc1.y);
				path.cubicTo(bc1.x, bc1.y, bc2.x, bc2.y, curPoint.x, curPoint.y);
				prvPoint = curPoint;
			}
		}
	}
}
