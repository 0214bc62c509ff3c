/*
 * Builds the set of Paint objects that the clock layers draw with, all derived from two input
 * colors and the face bounds. The constructor loads the typeface from the app assets. initPaints
 * must run before any paint or color field is read, because those fields stay null or zero until
 * then. Each paint uses the base or the accent color, passed through ClockUtils.desaturate or
 * ClockUtils.darken and given an alpha through ClockUtils.withAlpha. Text sizes and the tick and
 * ring stroke widths scale with the bounds height.
 */
package unnamed;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class ClockPaints {
	private Context context;
	private Typeface typeface;
	
	// Fills
	public Paint fillMuted, fillSoft, brightFill, faintFill,
		shadowFill, blackFill, softFill, faintFillAlt, faintFillThird,
		accentFill;

	// Outlines
	public Paint outlineFaint, ringStrokeAlt, ringStroke, handStroke, handStrokeBold,
		secondStroke, handleStroke, thickStrokeAlt, tickStroke, frameStroke,
		minuteGlowStroke;

	// Glows
	public Paint hourGlow, minuteGlow, secondGlow, haloGlow,
		haloGlowAlt, blackGlow, outerHalo, centerGlow, dotGlow,
		outlineGlow, smallTextGlow, textGlow, dotGlowAlt;
	/**
	 * A stroke of width 10 in the desaturated base color with a radius-5 blur; it sets neither
	 * antialiasing, dithering nor a cap.
	 */
	public Paint glowStroke;
	
	// Text
	public Paint textPaint, smallTextDim, smallTextPaint, leftText,
		labelPaint, centerText;

	// Ring ticks
	public Paint tickPaintDim, tickPaintBright, tickPaintMid;

	//Ring
	public Paint ringGlow, ringGlowAlt, ringGlowThird;
	
	// Measures
	private float labelSize;
	/**
	 * One tenth of the bounds height, set by initPaints. It is the base for the large and small
	 * text sizes and for the tick and ring stroke widths.
	 */
	private float textUnit;
	/**
	 * Three hundredths of the bounds height, and public unlike labelSize and textUnit; bounds 400
	 * pixels tall give 12.
	 */
	public float textSize;
	
	//Color
	public int baseColor;
	/**
	 * Holds the darkened base color (shadeA), not a color derived from the accent argument;
	 * BackdropLayer tints its highlight gradient with it.
	 */
	public int accentColor;
	
	/**
	 * Refers to the RectF passed to initPaints. Sizes are read from it only during that call, so
	 * later changes to it do not resize the paints.
	 */
	private RectF bounds;
	
	/**
	 * The typeface loaded here is kept and reused by the text paints on every initPaints call.
	 */
	public ClockPaints(Context context) {
		this.context = context;
		typeface = Typeface.createFromAsset(
				this.context.getAssets(),
				"fonts/whitrabt.ttf");
	}

	/**
	 * Creates every paint anew on each call, so any reference to a paint taken before a call keeps
	 * the old colors and sizes.
	 */
	public void initPaints(RectF bounds, int base, int accent) {
		this.bounds = bounds;
		
		// colorA and colorB are the desaturated base and accent, and shadeA and shadeB their
		// darkened forms. shadeB feeds only the two text glows, and shadeA feeds only accentColor.
		int colorA = ClockUtils.desaturate(base);
		int colorB = ClockUtils.desaturate(accent);
		baseColor = colorA;
		int shadeA = ClockUtils.darken(base);
		int shadeB = ClockUtils.darken(accent);
		accentColor = shadeA;
		
		accentFill = new Paint();
		accentFill.setDither(true);
		accentFill.setColor(ClockUtils.withAlpha("44", colorA));
		accentFill.setStyle(Paint.Style.FILL);
		accentFill.setAntiAlias(true);
		
		blackFill = new Paint();
		// A black fill with neither dithering nor antialiasing; ClockHands fills the center disc
		// with it and dims it for a while in drawWithAlpha.
		blackFill.setColor(ClockUtils.withAlpha("FF", Color.BLACK));
		blackFill.setStyle(Paint.Style.FILL);
		
		shadowFill = new Paint();
		shadowFill.setColor(ClockUtils.withAlpha("64", Color.BLACK));
		shadowFill.setStyle(Paint.Style.FILL);

		faintFill = new Paint();
		faintFill.setDither(true);
		faintFill.setColor(ClockUtils.withAlpha("22", colorA));
		faintFill.setStyle(Paint.Style.FILL);
		faintFill.setAntiAlias(true);
		
		// faintFill, faintFillAlt and faintFillThird get identical settings but are separate
		// objects, so an alpha change made to one while drawing leaves the others untouched.
		faintFillAlt = new Paint();
		faintFillAlt.setDither(true);
		faintFillAlt.setColor(ClockUtils.withAlpha("22", colorA));
		faintFillAlt.setStyle(Paint.Style.FILL);
		faintFillAlt.setAntiAlias(true);
		
		faintFillThird = new Paint();
		faintFillThird.setDither(true);
		faintFillThird.setColor(ClockUtils.withAlpha("22", colorA));
		faintFillThird.setStyle(Paint.Style.FILL);
		faintFillThird.setAntiAlias(true);
		
		softFill = new Paint();
		softFill.setDither(true);
		softFill.setColor(ClockUtils.withAlpha("88", colorA));
		softFill.setStyle(Paint.Style.FILL);
		softFill.setAntiAlias(true);
		
		brightFill = new Paint();
		brightFill.setDither(true);
		brightFill.setColor(ClockUtils.withAlpha("FF", colorA));
		brightFill.setStyle(Paint.Style.FILL);
		brightFill.setAntiAlias(true);
		
		tickStroke = new Paint();
		tickStroke.setDither(true);
		tickStroke.setColor(ClockUtils.withAlpha("66", colorA));
		tickStroke.setStrokeWidth(1.0f);
		tickStroke.setStyle(Paint.Style.STROKE);
		tickStroke.setAntiAlias(true);

		// This stroke is accent-based: ClockHands strokes the second hand and the outer center
		// ring with it and dims it in drawWithAlpha. ringStroke below uses the base color and is
		// the paint BackdropLayer strokes its spokes and rings with.
		ringStrokeAlt = new Paint();
		ringStrokeAlt.setDither(true);
		ringStrokeAlt.setColor(ClockUtils.withAlpha("22", colorB));
		ringStrokeAlt.setStrokeWidth(1.0f);
		ringStrokeAlt.setStyle(Paint.Style.STROKE);
		ringStrokeAlt.setAntiAlias(true);

		ringStroke = new Paint();
		ringStroke.setDither(true);
		ringStroke.setColor(ClockUtils.withAlpha("22", colorA));
		ringStroke.setStrokeWidth(1.0f);
		ringStroke.setStyle(Paint.Style.STROKE);
		ringStroke.setAntiAlias(true);

		handStroke = new Paint();
		handStroke.setDither(true);
		handStroke.setColor(ClockUtils.withAlpha("44", colorA));
		handStroke.setStrokeWidth(1.0f);
		handStroke.setStyle(Paint.Style.STROKE);
		handStroke.setStrokeCap(Paint.Cap.ROUND);
		// A miter limit below 1 is always exceeded, since a join's miter length is never shorter
		// than the stroke width, so every corner under the default miter join is drawn beveled.
		handStroke.setStrokeMiter(0.01f);
		handStroke.setAntiAlias(true);
		
		handStrokeBold = new Paint();
		handStrokeBold.setDither(true);
		handStrokeBold.setColor(ClockUtils.withAlpha("66", colorB));
		// Twice the width of handStroke; ClockHands strokes the hour and minute hands with it over
		// the outerHalo glow.
		handStrokeBold.setStrokeWidth(2.0f);
		handStrokeBold.setStyle(Paint.Style.STROKE);
		handStrokeBold.setStrokeCap(Paint.Cap.ROUND);
		handStrokeBold.setStrokeMiter(0.01f);
		handStrokeBold.setAntiAlias(true);
		
		frameStroke = new Paint();
		frameStroke.setDither(true);
		frameStroke.setColor(ClockUtils.withAlpha("88", colorA));
		frameStroke.setStrokeWidth(1.0f);
		frameStroke.setStyle(Paint.Style.STROKE);
		frameStroke.setStrokeCap(Paint.Cap.ROUND);
		frameStroke.setAntiAlias(true);
		
		secondStroke = new Paint();
		secondStroke.setDither(true);
		secondStroke.setColor(ClockUtils.withAlpha("44", colorB));
		secondStroke.setStrokeWidth(1.0f);
		secondStroke.setStyle(Paint.Style.STROKE);
		secondStroke.setStrokeCap(Paint.Cap.ROUND);
		secondStroke.setAntiAlias(true);
		
		handleStroke = new Paint();
		handleStroke.setDither(true);
		handleStroke.setColor(ClockUtils.withAlpha("44", colorB));
		handleStroke.setStrokeWidth(1.0f);
		handleStroke.setStyle(Paint.Style.STROKE);
		handleStroke.setStrokeCap(Paint.Cap.ROUND);
		handleStroke.setAntiAlias(true);
		
		minuteGlowStroke = new Paint();
		minuteGlowStroke.setDither(true);
		minuteGlowStroke.setColor(ClockUtils.withAlpha("88", colorA));
		minuteGlowStroke.setStrokeWidth(3.0f);
		minuteGlowStroke.setStyle(Paint.Style.STROKE);
		minuteGlowStroke.setStrokeCap(Paint.Cap.ROUND);
		minuteGlowStroke.setAntiAlias(true);
		
		thickStrokeAlt = new Paint();
		thickStrokeAlt.setDither(true);
		thickStrokeAlt.setColor(ClockUtils.withAlpha("88", colorB));
		thickStrokeAlt.setStrokeWidth(4.0f);
		thickStrokeAlt.setStyle(Paint.Style.STROKE);
		thickStrokeAlt.setStrokeCap(Paint.Cap.ROUND);
		thickStrokeAlt.setAntiAlias(true);
		
		glowStroke = new Paint();
		glowStroke.setStrokeWidth(10);
		glowStroke.setColor(ClockUtils.withAlpha("44", colorA));
		// A NORMAL blur of radius 5 spreads the color both inside and outside the stroke edge, and
		// the glow paints that follow reuse this setup.
		glowStroke.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		glowStroke.setStyle(Paint.Style.STROKE);
		
		blackGlow = new Paint();
		blackGlow.setStrokeWidth(10);
		// A black blurred stroke that ClockHands passes to the fade-in and fade-out bitmap
		// helpers.
		blackGlow.setColor(ClockUtils.withAlpha("FF", Color.BLACK));
		blackGlow.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		blackGlow.setStyle(Paint.Style.STROKE);
		
		hourGlow = new Paint();
		hourGlow.setStrokeWidth(5);
		hourGlow.setColor(ClockUtils.withAlpha("44", colorA));
		hourGlow.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		hourGlow.setStrokeCap(Paint.Cap.ROUND);
		hourGlow.setStyle(Paint.Style.STROKE);
		
		minuteGlow = new Paint();
		minuteGlow.setStrokeWidth(5);
		minuteGlow.setColor(ClockUtils.withAlpha("44", colorA));
		minuteGlow.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		minuteGlow.setStrokeCap(Paint.Cap.ROUND);
		minuteGlow.setStyle(Paint.Style.STROKE);
		
		secondGlow = new Paint();
		secondGlow.setStrokeWidth(5);
		secondGlow.setColor(ClockUtils.withAlpha("44", colorA));
		secondGlow.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		secondGlow.setStrokeCap(Paint.Cap.ROUND);
		secondGlow.setStyle(Paint.Style.STROKE);
		
		centerGlow = new Paint();
		centerGlow.setStrokeWidth(5);
		centerGlow.setColor(ClockUtils.withAlpha("44", colorA));
		// centerGlow, dotGlow and dotGlowAlt use a blur radius of 8, wider than the 5 of the hour,
		// minute and second glows above.
		centerGlow.setMaskFilter(
			new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
		centerGlow.setStrokeCap(Paint.Cap.ROUND);
		centerGlow.setStyle(Paint.Style.STROKE);
		
		dotGlow = new Paint();
		dotGlow.setStrokeWidth(5);
		dotGlow.setColor(ClockUtils.withAlpha("44", colorA));
		dotGlow.setMaskFilter(
			new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
		dotGlow.setStrokeCap(Paint.Cap.ROUND);
		dotGlow.setStyle(Paint.Style.STROKE);
		
		dotGlowAlt = new Paint();
		dotGlowAlt.setStrokeWidth(5);
		dotGlowAlt.setColor(ClockUtils.withAlpha("44", colorA));
		dotGlowAlt.setMaskFilter(
			new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
		dotGlowAlt.setStrokeCap(Paint.Cap.ROUND);
		dotGlowAlt.setStyle(Paint.Style.STROKE);
		
		haloGlow = new Paint();
		haloGlow.setStrokeWidth(10);
		haloGlow.setColor(ClockUtils.withAlpha("44", colorA));
		haloGlow.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		haloGlow.setStyle(Paint.Style.STROKE);

		haloGlowAlt = new Paint();
		haloGlowAlt.setStrokeWidth(10);
		haloGlowAlt.setColor(ClockUtils.withAlpha("44", colorB));
		haloGlowAlt.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		haloGlowAlt.setStyle(Paint.Style.STROKE);
		
		outerHalo = new Paint();
		// A fixed width of 15; ClockHands draws it under the hour and minute hand strokes.
		outerHalo.setStrokeWidth(15);
		outerHalo.setColor(ClockUtils.withAlpha("44", colorB));
		outerHalo.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		outerHalo.setStyle(Paint.Style.STROKE);
		
		// The text and stroke sizes below scale with the bounds height. At 400 pixels, textUnit is
		// 40, the small text 12, labelSize 20, textSize 12, the tick strokes 40 / 4.5 ≈ 8.9 and
		// the ring glows 40 / 3 ≈ 13.3.
		textUnit = 0.1f * (this.bounds.bottom - this.bounds.top);
		textPaint = new Paint();
		textPaint.setDither(true);
		textPaint.setColor(ClockUtils.withAlpha("ff", colorB));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(typeface);
		textPaint.setTextSize(textUnit);
		
		textGlow = new Paint();
		textGlow.setDither(true);
		// textGlow shares textPaint's typeface and size but is a blurred outline in the darkened
		// accent, so one string drawn with both at one position lines up.
		textGlow.setColor(ClockUtils.withAlpha("ff", shadeB));
		textGlow.setStyle(Paint.Style.STROKE);
		textGlow.setAntiAlias(true);
		textGlow.setTypeface(typeface);
		textGlow.setTextSize(textUnit);
		textGlow.setStrokeWidth(textUnit * 0.1f);
		textGlow.setMaskFilter(
			new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		
		smallTextPaint = new Paint();
		smallTextPaint.setDither(true);
		smallTextPaint.setColor(ClockUtils.withAlpha("ff", colorB));
		smallTextPaint.setStyle(Paint.Style.FILL);
		smallTextPaint.setAntiAlias(true);
		smallTextPaint.setTypeface(typeface);
		smallTextPaint.setTextSize(textUnit * 0.3f);
		
		smallTextDim = new Paint();
		smallTextDim.setDither(true);
		smallTextDim.setColor(ClockUtils.withAlpha("44", colorB));
		smallTextDim.setStyle(Paint.Style.FILL);
		smallTextDim.setAntiAlias(true);
		smallTextDim.setTypeface(typeface);
		smallTextDim.setTextSize(textUnit * 0.3f);
		
		smallTextGlow = new Paint();
		smallTextGlow.setDither(true);
		smallTextGlow.setColor(ClockUtils.withAlpha("ff", shadeB));
		smallTextGlow.setStyle(Paint.Style.STROKE);
		smallTextGlow.setAntiAlias(true);
		smallTextGlow.setTypeface(typeface);
		smallTextGlow.setTextSize(textUnit * 0.3f);
		// smallTextGlow keeps the outline width of the large glow, textUnit × 0.1, but blurs with
		// radius 3. Its outline is therefore a third of its text size, against a tenth for
		// textGlow.
		smallTextGlow.setStrokeWidth(textUnit * 0.1f);
		smallTextGlow.setMaskFilter(
			new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
		
		labelSize = 0.05f * (this.bounds.bottom - this.bounds.top);
		centerText = new Paint();
		centerText.setDither(true);
		centerText.setColor(ClockUtils.withAlpha("cc", colorA));
		centerText.setStyle(Paint.Style.FILL);
		centerText.setAntiAlias(true);
		centerText.setTypeface(typeface);
		centerText.setTextSize(labelSize);
		// With CENTER alignment, the x passed to drawText marks the middle of the text rather than
		// its left edge.
		centerText.setTextAlign(Paint.Align.CENTER);
		
		textSize = 0.03f * (this.bounds.bottom - this.bounds.top);
		leftText = new Paint();
		leftText.setDither(true);
		leftText.setColor(ClockUtils.withAlpha("ff", colorA));
		leftText.setStyle(Paint.Style.FILL);
		leftText.setAntiAlias(true);
		// leftText and labelPaint share textSize and the typeface and differ only in alignment and
		// alpha string.
		leftText.setTextAlign(Paint.Align.LEFT);
		leftText.setTypeface(typeface);
		leftText.setTextSize(textSize);
		
		labelPaint = new Paint();
		labelPaint.setDither(true);
		labelPaint.setColor(ClockUtils.withAlpha("dd", colorA));
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTypeface(typeface);
		labelPaint.setTextSize(textSize);
		
		fillMuted = new Paint();
		fillMuted.setDither(true);
		fillMuted.setColor(ClockUtils.withAlpha("88", colorA));
		fillMuted.setStyle(Paint.Style.FILL);
		fillMuted.setAntiAlias(true);

		fillSoft = new Paint();
		fillSoft.setDither(true);
		fillSoft.setColor(ClockUtils.withAlpha("88", colorA));
		fillSoft.setStyle(Paint.Style.FILL);
		fillSoft.setAntiAlias(true);

	    // No stroke width is set, so the stroke is a one-pixel hairline at any canvas scale, which
	    // the blur then spreads; outlineFaint below is likewise a hairline.
	    outlineGlow = new Paint();
	    outlineGlow.setColor(ClockUtils.withAlpha("44", colorA));
	    outlineGlow.setMaskFilter(
	    	new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
	    outlineGlow.setStyle(Paint.Style.STROKE);
	    
	    outlineFaint = new Paint();
	    outlineFaint.setDither(true);
	    outlineFaint.setColor(ClockUtils.withAlpha("11", colorA));
	    outlineFaint.setStyle(Paint.Style.STROKE);
	    outlineFaint.setAntiAlias(true);
		
		tickPaintDim = new Paint();
		tickPaintDim.setDither(true);
		tickPaintDim.setColor(ClockUtils.withAlpha("22", colorB));
		tickPaintDim.setStyle(Paint.Style.STROKE);
		tickPaintDim.setAntiAlias(true);
		// The three tick paints differ only in the alpha string given to withAlpha, so dim, mid or
		// bright ticks are chosen by paint rather than by changing alpha.
		tickPaintDim.setStrokeWidth(textUnit / 4.5f);

		tickPaintMid = new Paint();
		tickPaintMid.setDither(true);
		tickPaintMid.setColor(ClockUtils.withAlpha("44", colorB));
		tickPaintMid.setStyle(Paint.Style.STROKE);
		tickPaintMid.setAntiAlias(true);
		tickPaintMid.setStrokeWidth(textUnit / 4.5f);

		tickPaintBright = new Paint();
		tickPaintBright.setDither(true);
		tickPaintBright.setColor(ClockUtils.withAlpha("66", colorB));
		tickPaintBright.setStyle(Paint.Style.STROKE);
		tickPaintBright.setAntiAlias(true);
		tickPaintBright.setStrokeWidth(textUnit / 4.5f);

		ringGlow = new Paint();
		ringGlow.setDither(true);
		ringGlow.setColor(ClockUtils.withAlpha("44", colorB));
		ringGlow.setStyle(Paint.Style.STROKE);
		ringGlow.setAntiAlias(true);
		// textUnit is a float, so textUnit / 3 keeps its fraction. The three ring glows are
		// identical but separate objects.
		ringGlow.setStrokeWidth(textUnit / 3);
		ringGlow.setMaskFilter(
			new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));

		ringGlowAlt = new Paint();
		ringGlowAlt.setDither(true);
		ringGlowAlt.setColor(ClockUtils.withAlpha("44", colorB));
		ringGlowAlt.setStyle(Paint.Style.STROKE);
		ringGlowAlt.setAntiAlias(true);
		ringGlowAlt.setStrokeWidth(textUnit / 3);
		ringGlowAlt.setMaskFilter(
			new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));

		ringGlowThird = new Paint();
		ringGlowThird.setDither(true);
		ringGlowThird.setColor(ClockUtils.withAlpha("44", colorB));
		ringGlowThird.setStyle(Paint.Style.STROKE);
		ringGlowThird.setAntiAlias(true);
		ringGlowThird.setStrokeWidth(textUnit / 3);
		ringGlowThird.setMaskFilter(
			new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
	}
}
