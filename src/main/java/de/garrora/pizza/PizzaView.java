/*
 * Draws a pizza as a circle sized by its diameter, with a dimension bar below it and text for the
 * total price, the price per square centimetre and the diameter. Every touch goes to both a scale
 * detector and a gesture detector. Pinching multiplies pizzad and keeps it within 9 to 44, and a
 * horizontal drag changes pizzap, which is held at 1.0 or more. Each change calls invalidate so
 * onDraw repaints from the shared fields. Currency and unit come from static fields on
 * PizzacostActivity.
 */
package de.garrora.pizza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class PizzaView extends View implements View.OnTouchListener {
	private GestureDetector mgd;
	private ScaleGestureDetector mscalegd;
	 
	  /**
	   * When true, the outline and the text are drawn green instead of white.
	   */
	  private boolean winner=false;
	  
	  public void setwinner(boolean value){winner=value;}
	  
	  public float pizzad,pizzap;
	  
	  /**
	   * Unlike pinching, these setters do not clamp, and onDraw divides by pizzad, so it must be
	   * nonzero before drawing.
	   */
	  public void setd(float d){pizzad=d;}
	  public void setp(float p){pizzap=p;}
	  
	  public float size;
	
	  private int baseSize; // smaller of viewWidth and viewHeight
	  private int baseX,
	  			  baseY; 
	  private int viewWidth, viewHeight, nullX, nullY;

	  private Paint paint; // reusable paint object
	  private int baseHeight;
	  
	  public PizzaView(Context ctx) {
	    this(ctx, null, 0);
	  }

	  public PizzaView(Context ctx, AttributeSet attrs) {
	    this(ctx, attrs, 0);
      
	  }
		  
	  public PizzaView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    setFocusable(true);
	    setFocusableInTouchMode(true);
	    setOnTouchListener(this);
	    
	    mscalegd = new ScaleGestureDetector(context,new MySimpleOnScaleGestureListener());
	    
	    paint = new Paint();
		mgd = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener()
	    {
	        @Override
	        public boolean onDoubleTap(MotionEvent e)
	        {
	        invalidate();
      		return false;
	        }
	            
	        @Override
	        public void onLongPress(MotionEvent e)
	        {  		
	        invalidate();
	        }

		    // A drag across the full view width adds 2.0 to the price. For example, with width
		    // 1000, dragging 250 px right adds 0.5.
		    public void onMove(float dx, float dy) {
		      // horizontal drag changes the price
		      pizzap += dx / viewWidth * 2f;
		      if(pizzap <1.0f)pizzap = 1.0f;
		      invalidate();
		    }
		    
		    public void onResetLocation() {
		      		  invalidate();
		     }

				   
		    @Override  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		    {
		      // onScroll distances are the old position minus the new one, so they are negated
		      // here: dragging right gives a positive dx and raises the price.
		      onMove(-distanceX, -distanceY);
		      return true;
		    }

		    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		    {
		      return false;
		    }
	    });
	    
	    
	    
	    paint.setAntiAlias(false);
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);   
	    paint.setColor(Color.BLUE);
	    paint.setTextSize(20);
	  }

	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
	    
	    // Without a size limit from the parent, the view falls back to 200 by 280 px.
	    if(widthMode == MeasureSpec.UNSPECIFIED){
	      viewWidth = 200;
	    } else{
	      viewWidth = widthSize;
	    }

	    if(heightMode == MeasureSpec.UNSPECIFIED){
	      viewHeight = 280;
	    } else{
	      viewHeight = heightSize;
	    }
	    setMeasuredDimension(viewWidth, viewHeight);
	  }
	  @Override
	  public void onDraw(Canvas canvas) {
		viewWidth = this.getMeasuredWidth();
	    viewHeight = this.getMeasuredHeight();
	    baseSize = Math.min(viewWidth, viewHeight);
	    // Text scales with the view. For example, baseSize 300 gives df 2, so the first text is 44
	    // px.
	    double df=baseSize/150.0;
	    canvas.drawColor(Color.BLACK);
	    paint.setTextSize(22f*(float)df);
	    	    
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		if(winner)paint.setColor(Color.GREEN);else paint.setColor(Color.WHITE);
		
	    // Pizza
		canvas.drawCircle(viewWidth/2, viewHeight/2, (int)( ( baseSize/2.0 ) * pizzad / 30.0 ) , paint );	

		// measure // Masssstab
		canvas.drawLine(viewWidth/2 - (int)( ( baseSize/2.0 ) * pizzad / 30.0 ), viewHeight/2 + baseSize/2+30, viewWidth/2 + (int)( ( baseSize/2.0 ) * pizzad / 30.0 ), viewHeight/2 + baseSize/2+30, paint);        
		// The radius is baseSize/2 · pizzad/30, so a 30 cm pizza fills the smaller side. For
		// example, baseSize 300 and pizzad 24 give radius 120. These end ticks span 20 px around
		// the bar, which lies baseSize/2+30 below the centre.
		canvas.drawLine(viewWidth/2 - (int)( ( baseSize/2.0 ) * pizzad / 30.0 ), viewHeight/2 + baseSize/2 +20, viewWidth/2 - (int)( ( baseSize/2.0 ) * pizzad / 30.0 ), viewHeight/2 + baseSize/2+40, paint);
		canvas.drawLine(viewWidth/2 + (int)( ( baseSize/2.0 ) * pizzad / 30.0 ), viewHeight/2 + baseSize/2 +20, viewWidth/2 + (int)( ( baseSize/2.0 ) * pizzad / 30.0 ), viewHeight/2 + baseSize/2+40, paint);
		// For each i from -3 to 3, a line runs from each bar end to a point 20 px inward and i px
		// off the bar, filling in the arrowheads.
		for(int i=-3;i<4;i++)
		{
			canvas.drawLine(viewWidth/2 + (int)( ( baseSize/2.0 ) * pizzad / 30.0 ), viewHeight/2 + baseSize/2 +30, viewWidth/2 + (int)( ( baseSize/2.0 ) * pizzad / 30.0 ) -20 , viewHeight/2 + baseSize/2 + i +30, paint);
			canvas.drawLine(viewWidth/2 - (int)( ( baseSize/2.0 ) * pizzad / 30.0 ), viewHeight/2 + baseSize/2 +30, viewWidth/2 - (int)( ( baseSize/2.0 ) * pizzad / 30.0 ) +20 , viewHeight/2 + baseSize/2 + i +30, paint);	
		}    
		paint.setStrokeWidth(0);
		// text 1
		double costm2=Math.round(1000.0*(pizzap)/(pizzad)*2.0/(pizzad)*2.0/Math.PI)/10.0;
		// This equals 100·price/(π·d²/4), the price in cents per cm², rounded to one decimal. For
		// example, price 10 and d 30 give 4000·10/(π·900) ≈ 14.1, so 1.4 ct/cm².
		String t=costm2 +  " ct/cm²";
		canvas.drawText(t, viewWidth/2 - paint.measureText(t)/2 , viewHeight/2 + 5, paint);
		paint.setTextSize(32f*(float)df);
		// text 2
		double price=(Math.round(pizzap*100.0))/100.0;
		t=""+ price + " " + PizzacostActivity.mcurrency;
		// The width of "W" serves as an approximate text height, so the price sits just below the
		// top edge.
		canvas.drawText(t, viewWidth/2 - paint.measureText(t)/2 , 5 + paint.measureText("W") , paint);
		
		// text 3
		if(PizzacostActivity.munit==0)
		{
			t=""+(Math.round(pizzad*10f))/10.0 + " cm"; 
		}else
		{
			// For example, 30 cm gives 11.81, shown as 11.8.
			t=""+(Math.round(cm2inch(pizzad)*10))/10.0 + " \"";
		}
		canvas.drawText(t, viewWidth/2 - paint.measureText(t)/2 , viewHeight - 30 , paint);
	  }

  	  public class MySimpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	  {
	  		    @Override
	  		    public boolean onScale(ScaleGestureDetector detector) {
	  		      
	  		    	// Taking the tenth root damps pinching: a raw factor of 2.0 becomes about
	  		    	// 1.072.
	  		    	float scalefactor = (float)Math.pow(detector.getScaleFactor(),0.1);
	  		    	
	  	    	    	pizzad *= scalefactor;
		    	    if(pizzad < 9) pizzad = 9;
		    	    if(pizzad > 44) pizzad = 44;
	  		      
	  		    invalidate();	
	  		    return true;
	  		    
	  		    }
  	  }
	  
	  
	  // passes touch events on to the scale and gesture detectors
	  public boolean onTouch(View v, MotionEvent event)
		{
		// Both detectors see every event. Returning true keeps the rest of the gesture coming to
		// this view.
		mscalegd.onTouchEvent(event);
	    mgd.onTouchEvent(event);
	    return true;
		}
	  
	  /**
	   * One inch is 2.54 cm.
	   */
	  double cm2inch( double cm)
	  {
	  	return  cm/2.54;
	  }
	
}
