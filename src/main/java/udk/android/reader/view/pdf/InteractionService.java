/*
 * Turns raw touch events on the PDF view into reader actions: scrolling, flinging, page curling,
 * pinch zoom, text and image selection, annotation taps and transforms, quiz dragging and smart
 * navigation. handleTouchEvent is the entry point. It records pointer positions in the
 * InteractionState shared with PDFView, runs work queued through enqueueWork on each down, and
 * offers the event to an optional drag listener. It then feeds the gesture detector, which calls
 * back onDown, onScroll, onFling, onLongPress, onSingleTapUp and onShowPress. A single tap is held
 * back 300 ms so a second tap can turn it into a double tap. Registered prohibitors block all
 * input until they are permitted or their timeout runs out.
 */
package udk.android.reader.view.pdf;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.TextColumn;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationEvent;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.annotation.HighlightAnnotation;
import udk.android.reader.pdf.annotation.LineAnnotation;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.annotation.MarkupAnnotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.RichMediaAnnotation;
import udk.android.reader.pdf.annotation.ScreenAnnotation;
import udk.android.reader.pdf.annotation.StickerAnnotation;
import udk.android.reader.pdf.annotation.StrikeOutAnnotation;
import udk.android.reader.pdf.annotation.UnderlineAnnotation;
import udk.android.reader.pdf.quiz.QuizService;
import udk.android.reader.view.pdf.pagecurl.PageCurlingService;
import udk.android.reader.view.pdf.scrap.ScrapService;
import udk.android.util.AssignChecker;
import udk.android.util.DrawUtil;
import udk.android.util.LogUtil;
import udk.android.util.StateObject;
import udk.android.util.Workable;
import udk.androidcustom.andorid.view.GestureDetector;

/**
 * The service is the listener of its own GestureDetector, so the gesture callbacks below only run
 * for events that handleTouchEvent forwards. Every collaborating service is fetched from the
 * PDFView once, in the constructor.
 */
public class InteractionService implements GestureDetector.OnGestureListener {
	
	PDFView pdfView;
	private TextSelectionService textSelectionService;
	private ImageSelectionService imageSelectionService;
	AnimationService animationService;
	PDF pdf;
	private AnnotationService annotationService;
	/**
	 * This is the same object PDFView hands out. handleTouchEvent writes current (x1, y1, x2, y2),
	 * first (fx, fy) and previous (px, py) pointer positions here, and the gesture callbacks read
	 * them.
	 */
	InteractionState interactionState;
	private GestureDetector gestureDetector;
	RenderedPDF renderedPDF;
	RenderedSurface renderedSurface;
	ZoomService zoomService;
	private PageCurlingService pageCurlingService;
	private ScrapService scrapService;
	
	/**
	 * When set, onScroll ignores horizontal drag and onFling zeroes horizontal velocity. With a
	 * selected column, a strong horizontal fling instead moves the column selection.
	 */
	private boolean hScrollLock;
	/**
	 * When set, onScroll ignores vertical drag and onFling zeroes vertical velocity.
	 */
	private boolean vScrollLock;
	
	/**
	 * Set by scrollSatrt and cleared by scrollEnd, so onScrollStart fires once per scroll run
	 * rather than on every onScroll event.
	 */
	private boolean scrolling = false;
	
	
	/**
	 * Objects currently blocking input. The list is also the lock for prohibit, permit and the
	 * clearing in isProhibited.
	 */
	private List<Object> prohibitors = new ArrayList<Object>();
	/**
	 * Time and area key of the last annotation passed to fireAnnotationTapped. They are used to
	 * drop quick repeated taps on the same media annotation.
	 */
	private long lastTappedAnnotationTime;
	private String lastTappedAnnotationKey;
	private InteractionScrollListener scrollListener;

	InteractionService(PDFView pdfView) {
		this.pdfView = pdfView;
		this.textSelectionService = pdfView.getTextSelectionService();
		this.imageSelectionService = pdfView.getImageSelectionService();
		this.animationService = pdfView.getAnimationService();
		this.pdf = pdfView.getPDF();
		this.annotationService = pdf.getAnnotationService();
		this.interactionState = pdfView.getInteractionState();
		// Registers this service as the listener, so the detector only ever sees events that
		// handleTouchEvent decides to pass on.
		this.gestureDetector = new GestureDetector(pdfView.getContext(), this, null, false);
		this.renderedPDF = pdfView.getRenderedPDF();
		this.renderedSurface = pdfView.getRenderedSurface();
		this.zoomService = pdfView.getZoomService();
		this.pageCurlingService = pdfView.getPageFoldingService();
		this.scrapService = pdfView.getScrapService();
		
		// The queue is static, so constructing another InteractionService replaces it, and work
		// still pending from enqueueWork is dropped.
		workQueue = new LinkedList<Workable<MotionEvent>>();
	}

	/**
	 * When set, it sees down, move and up events before the gesture detector and may consume them.
	 * Its presence also suppresses long press, the delayed annotation context menu and the start
	 * of a quiz drag.
	 */
	private InteractionDragListener dragListener;

	/**
	 * Time of the most recent prohibit call. isProhibited measures the timeout from here, for all
	 * prohibitors together.
	 */
	private long prohibitStartTime;

	/**
	 * Zero means LibConfiguration.PROHIBIT_USER_INTERACTION_TIMEOUT applies.
	 */
	private long prohibitTimeout;
	
	// Returns the topmost usable annotation hit at the given surface point, or the nearest one within the accepted distance.
	private Annotation findAnnotationAt(List<? extends Annotation> annotations, float radarX, float radarY) {
	    // Surface coordinates are converted to page coordinates, because hitTest, distance and
	    // area work in PDF space at the current zoom.
	    float zoom = renderedPDF.getZoom();
	    float x = renderedPDF.rsX2pdfX(radarX);
	    float y = renderedPDF.rsY2pdfY(radarY);
	    
	    Annotation found = null; 
	    float minDistance = Float.MAX_VALUE;
	    Annotation minDistanceAnnotation = null;
	    // The list is walked from its end, so the later entry wins where annotations overlap. A
	    // direct hit ends the search at once.
	    for(int i = annotations.size() -1 ; i >= 0 ; i--) {
	        Annotation current = annotations.get(i);
	        
	        // Hidden annotations are skipped, but screen annotations are still considered while
	        // invisible.
	        if(!(current.isVisible() || current instanceof ScreenAnnotation)) {
                continue;
            }
	        
	        // In edu documents a quiz toggle layer stays eligible even if read-only, unless it is
	        // disabled. Elsewhere read-only annotations are skipped, except rich media.
	        if(pdf.isEdupdf() && current.isQuizToggleLayer()){
	            if(current.isQuizToggleLayerDisabled()){
                    continue;
                }
	        } else if(!(current instanceof RichMediaAnnotation) && current.isReadonly()) {
                continue;
            }
	        
	        if(annotationService.isOffscreenMarkupAnnotation(current)) {
                continue;
            }
	        
	        if(current.hitTest(zoom, x, y)) {
	            found = current;
	            break;
	        }
	        
	        // Screen annotations count only on a direct hit; they never become the
	        // nearest-distance fallback.
	        if(current instanceof ScreenAnnotation){
	        	continue;
	        }
            
            // Misses are kept only to remember the single closest candidate for the fallback
            // below.
            float distance = current.distance(zoom, x, y);
            if(distance < minDistance) {
                minDistance = distance;
                minDistanceAnnotation = current;
            }
	    }
	    
	    // The closest miss is accepted only when the point lies inside its area grown by
	    // DIP_ACCEPT_DISTANCE_HIT_ANNOTATION. Otherwise the result is null.
	    if(found == null && minDistanceAnnotation != null) {
	        RectF minDistanceAnnotationBound = minDistanceAnnotation.area(zoom);
	        if(DrawUtil.expand(minDistanceAnnotationBound, LibConfiguration.DIP_ACCEPT_DISTANCE_HIT_ANNOTATION).contains(x, y)) {
	            found = minDistanceAnnotation;
	        }
	    }
	    
	    return found;
	}

	/**
	 * Queued work runs once, in insertion order, at the start of the next ACTION_DOWN, before any
	 * other handling of that event. It receives that down event.
	 */
	static void enqueueWork(Workable<MotionEvent> work) {
		workQueue.addLast(work);
	}
	
	private static LinkedList<Workable<MotionEvent>> workQueue;
	
	/**
	 * Returns the vector from the touch point to the start cursor when the touch is inside the
	 * cursor's hit box, else null. The box reaches twice as far up and left as down and right.
	 * With SIZE_PX_CURSOR 10, it spans from 40 px before the cursor to 20 px after it. onScroll
	 * adds this offset back, so the cursor keeps its distance from the finger.
	 */
	private PointF startCursorHitOffset(float x, float y) {
		try {
			PointF start = textSelectionService.getStartCursorPosition(renderedPDF.getZoom());
			// The cursor position is relative to the page, so the page's surface origin is added
			// to compare it with touch coordinates.
			start.x = renderedPDF.getX() + start.x;
			start.y = renderedPDF.getY() + start.y;
			
			float cursorSize = LibConfiguration.SIZE_PX_CURSOR * 2;
			RectF cursorRect = new RectF(start.x - cursorSize * 2, start.y - cursorSize * 2, start.x + cursorSize, start.y + cursorSize);
			if(cursorRect.contains(x, y)) {
				return new PointF(start.x - x, start.y - y);
			} else {
				return null;
			}
		} catch(Exception e) {
			LogUtil.e(e);
		}
		
		return null;
	}
	
	/**
	 * The mirror of startCursorHitOffset for the end cursor. Here the box reaches twice as far
	 * down and right. With SIZE_PX_CURSOR 10, it spans from 20 px before the cursor to 40 px after
	 * it.
	 */
	private PointF endCursorHitOffset(float x, float y) {
		try {
			PointF end = textSelectionService.getEndCursorPosition(renderedPDF.getZoom());
			end.x = renderedPDF.getX() + end.x;
			end.y = renderedPDF.getY() + end.y;
			
			float cursorSize = LibConfiguration.SIZE_PX_CURSOR * 2;
			RectF cursorRect = new RectF(end.x - cursorSize, end.y - cursorSize, end.x + cursorSize * 2, end.y + cursorSize * 2);
			if(cursorRect.contains(x, y)) {
				return new PointF(end.x - x, end.y - y);
			} else {
				return null;
			}
		} catch(Exception e) {
			LogUtil.e(e);
		}
		
		return null;
	}
	
	// Marks the link annotation under the pointer as tapped while the pointer is down and notifies appearance changes.
	private boolean updateTappedLinkAnnotations(MotionEvent event) {
		if(!LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED) {
			return false;
		}
		
		if(!LibConfiguration.USE_LINK && !LibConfiguration.USE_ANNOTATION_HANDLE && !LibConfiguration.USE_FORM) {
			return false;
		}
		
		// Down and move keep a link highlighted and up clears it. Any other action leaves link
		// state alone and reports nothing consumed.
		boolean tapping;
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				tapping = true;
				break;
			case MotionEvent.ACTION_UP:
				tapping = false;
				break;
			default:
				return false;
		}
		
		// Multi-touch or any other active interaction (animation, zoom, selection, curl, context
		// menu) clears the highlight instead of setting it.
		if(event.getPointerCount() > 1 || animationService.isActivated() || zoomService.isActivated() || annotationService.isSelected()
				|| pageCurlingService.isActivated() || scrapService.isSelected() || textSelectionService.isSelected()
				|| imageSelectionService.isSelected() || pdfView.isContextMenuActivated() || pdfView.isTextSelected()) {
			tapping = false;
		}
		
		List<Annotation> candidates = annotationService.getAnnotationsFromCached(pdfView.getPage());
		List<Annotation> links = new ArrayList<Annotation>();
		List<Annotation> changed = new ArrayList<Annotation>();
		// Every link that is currently tapped is reset first and recorded as changed.
		for(Annotation candidate : candidates) {
			if(candidate instanceof LinkAnnotation) {
				links.add(candidate);
				LinkAnnotation link = (LinkAnnotation) candidate;
				if(link.isTapped()) {
					link.setTapped(false);
					changed.add(link);
				}
			}
		}
		
		// A page without links reports false, so it does not count toward consumption.
		if(AssignChecker.isEmpty(links)) {
			return false;
		}
		
		Annotation tapped;
		if(tapping) {
			tapped = findAnnotationAt(links, event.getX(), event.getY());
		} else {
			tapped = null;
		}
		
		if(tapped != null) {
			if(tapped instanceof LinkAnnotation) {
				((LinkAnnotation) tapped).setTapped(true);
			}
			
			// A link that was already tapped was just reset and set again, so its appearance is
			// unchanged and it leaves the list. Otherwise it is added. A finger moving within link
			// A fires nothing; moving from A to B fires one event listing both.
			if(changed.contains(tapped)) {
				changed.remove(tapped);
			} else {
				changed.add(tapped);
			}
		}
		
		if(AssignChecker.isAssigned(changed)) {
			AnnotationEvent annotationEvent = new AnnotationEvent();
			annotationEvent.currents = changed;
			annotationService.fireAnnotationAppearenceChanged(annotationEvent);
		}
		
		// Returns true whenever the page has links, even if no appearance changed. The caller ORs
		// this into its consumed result.
		return true;
	}
	
	/**
	 * Returns false without touching any state while the document is not opened or input is
	 * prohibited.
	 */
	final boolean handleTouchEvent(MotionEvent event) {
		if(!pdf.isOpened() || isProhibited()) {
			return false;
		}
		
		int action = event.getAction();
		
		// The second pointer is read only when present. With one finger, x2 and y2 keep whatever
		// was stored before.
		interactionState.x1 = event.getX(0);
		interactionState.y1 = event.getY(0);
		if(event.getPointerCount() > 1) {
			interactionState.x2 = event.getX(1);
			interactionState.y2 = event.getY(1);
		}
		
		// Tracks the largest pointer count seen in the current gesture; it is reset on down.
		// onFling, onSingleTapUp and handleDelayedTap use it to treat multi-touch gestures
		// differently.
		int pointerCount = event.getPointerCount();
		if(pointerCount > interactionState.pointerCountMaxInEvent) {
			interactionState.pointerCountMaxInEvent = pointerCount;
		}
		
		boolean consumed = false;
		
		if(action == MotionEvent.ACTION_DOWN) {
			interactionState.pointerDown = true;
			interactionState.downStart = System.currentTimeMillis();
			interactionState.pointerCountMaxInEvent = pointerCount;
			
			interactionState.singleTapUpDetected = false;
			
			// The first and previous positions both start at the down point, so the first onScroll
			// measures its drag from here.
			interactionState.fx1 = event.getX(0);
			interactionState.fy1 = event.getY(0);
			interactionState.px1 = interactionState.fx1;
			interactionState.py1 = interactionState.fy1;
			
			// Float.MIN_VALUE marks the second pointer as absent. onScroll starts pinch zoom only
			// after fx2 and fy2 have been set to a real position.
			interactionState.fx2 = Float.MIN_VALUE;
			interactionState.fy2 = Float.MIN_VALUE;
			interactionState.px2 = Float.MIN_VALUE;
			interactionState.py2 = Float.MIN_VALUE;
			interactionState.x2 = Float.MIN_VALUE;
			interactionState.y2 = Float.MIN_VALUE;
			
			pdfView.deactivateContextMenu();
			
			// Work queued through enqueueWork is drained before the free text check and the drag
			// listener see this down event.
			while(!workQueue.isEmpty()) {
				Workable<MotionEvent> work = workQueue.removeFirst();
				work.work(event);
			}
			
			// A touch inside a selected free text annotation starts editing it right away.
			if(annotationService.isSelected()) {
				Annotation selected = annotationService.getSelected();
				if(selected != null) {
					if(selected instanceof FreeTextAnnotation) {
						if(selected.hitTest(renderedPDF.getZoom(), renderedPDF.rsX2pdfX(event.getX(0)), renderedPDF.rsY2pdfY(event.getY(0)))) {
							pdfView.startFreeTextEdit(event, (FreeTextAnnotation) selected);
						}
					}
				}
			}
			
			if(dragListener != null) {
				consumed = dragListener.onDragStart(event);
			}
		} else if(action == MotionEvent.ACTION_POINTER_2_DOWN) {
			if(event.getPointerCount() > 1) {
				interactionState.fx2 = event.getX(1);
				interactionState.fy2 = event.getY(1);
				interactionState.px2 = interactionState.fx2;
				interactionState.py2 = interactionState.fy2;
			}
		} else if(action == MotionEvent.ACTION_POINTER_DOWN && pointerCount > 1) {
			interactionState.fx2 = event.getX(0);
			interactionState.fy2 = event.getY(0);
			interactionState.px2 = interactionState.fx2;
			interactionState.py2 = interactionState.fy2;
		} else if(action == MotionEvent.ACTION_MOVE) {
			// Set on the first move of a gesture only; it is reset to 0 on up.
			if(interactionState.moveStart == 0) {
				interactionState.moveStart = System.currentTimeMillis();
			}
			
			if(dragListener != null) {
				consumed = dragListener.onDragMove(event);
			}
		} else if(action == MotionEvent.ACTION_UP) {
			// After a cursor drag with the magnifier enabled, the page is redrawn once the finger
			// lifts.
			if(LibConfiguration.USE_TEXTSELECTION_MAGNIFIER && 
					(interactionState.startCursorDragActivated || interactionState.endCursorDragActivated)) {
				renderedPDF.requestRendering();
			}
			
			// Release clears the gesture state, including any cursor drag and its grab offset.
			interactionState.pointerDown = false;
			interactionState.downStart = 0;
			interactionState.moveStart = 0;
			interactionState.startCursorDragActivated = false;
			interactionState.endCursorDragActivated = false;
			interactionState.cursorPositionAdj = null;
			
			// Zoom confirmation runs on a new thread, so this call returns without waiting for it.
			if(zoomService.isActivated()) {
				new Thread() {
					public void run() {
						zoomService.confirmZoom();
					}
				}.start();
			} else {
				if(pageCurlingService.isActivated()) {
					pageCurlingService.confirmStartActivated(new PointF(event.getX(), event.getY()));
				} else {
					// Without a drag listener, the annotation context menu is shown 600 ms after
					// release, unless an animation such as a fling is running by then.
					if(dragListener == null) {
						new Thread() {
							public void run() {
								try {
									Thread.sleep(600);
								} catch(Exception error) {
									LogUtil.e(error);
								}
								if(!animationService.isActivated()) {
									pdfView.showAnnotationContextMenu(false);
								}
							}
						}.start();
					}
					
					// When an annotation is selected, the page is refreshed on a background
					// thread. It gets a full page swap, unless the selection is media lying
					// outside the visible page bounds, which only needs a redraw. Forced
					// continuous-scroll drawing always swaps.
					new Thread() {
						public void run() {
							
							if(annotationService.isSelected()) {
								Annotation selected = annotationService.getSelected();
								
								if(!LibConfiguration.VIEWER_IMPL_CONTINUOUS_SCROLL_FORCE_DRAW) {
									if(!(selected instanceof MediaAnnotation) || selected.area().intersect(renderedPDF.getBounds())) {
										renderedPDF.swapRenderPage(pdf.getPage(), pdf.getZoom(), false);
									} else {
										renderedPDF.requestRendering();
									}
								} else {
									renderedPDF.swapRenderPage(pdf.getPage(), pdf.getZoom(), false);
								}
							}
							
						}
					}.start();
					
				}
			}
			
			// The drag listener's verdict on the up event replaces any earlier consumed value for
			// this event.
			if(dragListener != null) {
				consumed = dragListener.onDragEnd(event);
			}
		}
		
			// A drag listener that consumed the event hides it from the gesture detector. Without
			// a listener, the detector sees every event.
			if(dragListener != null) {
				if(!consumed) {
					consumed = gestureDetector.onTouchEvent(event);
				}
			} else {
				consumed = gestureDetector.onTouchEvent(event);
			}
			
		// Link highlighting is updated for every event that gets this far, whatever consumed it.
		consumed |= updateTappedLinkAnnotations(event);

		// Current positions become the previous ones only after the detector has run, so onScroll
		// measures each step from the prior event's position.
		interactionState.px1 = interactionState.x1;
		interactionState.py1 = interactionState.y1;
		interactionState.px2 = interactionState.x2;
		interactionState.py2 = interactionState.y2;
		
		return consumed;
	}
	
	
	
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Any new touch stops running fling and move animations.
		animationService.cancelAllAnimation();
		
		return true;
	}
	
	/**
	 * Every call restarts the shared timer, even for a prohibitor that is already registered. The
	 * timeout is taken only when a new prohibitor is added; 0 means
	 * LibConfiguration.PROHIBIT_USER_INTERACTION_TIMEOUT.
	 */
	public void prohibit(Object prohibitor, long timeout) {
		synchronized(prohibitors) {
			prohibitStartTime = System.currentTimeMillis();
			
			if(!prohibitors.contains(prohibitor)) {
				this.prohibitTimeout = timeout;
				prohibitors.add(prohibitor);
			}	
		}
	}
	
	public void prohibit(Object prohibitor) {
		prohibit(prohibitor, 0L);
	}
	
	/**
	 * Removes one prohibitor but resets the timeout to the default for any prohibitors still
	 * registered.
	 */
	public void permit(Object prohibitor) {
		synchronized(prohibitors) {
			this.prohibitTimeout = 0;
			prohibitors.remove(prohibitor);
		}
	}
	
	/**
	 * Input is blocked while any prohibitor exists and less than the timeout has passed since the
	 * last prohibit call. Once the time is up, all prohibitors are dropped together, so input
	 * resumes even without permit. With timeout 5000 and a prohibit at t=0, t=4999 is blocked and
	 * t=5000 clears the list.
	 */
	public boolean isProhibited() {
		boolean prohibited = false;
		if(AssignChecker.isAssigned(prohibitors)) {
			long now = System.currentTimeMillis();
			long spent = now - prohibitStartTime;
			if(spent < (this.prohibitTimeout > 0 ? this.prohibitTimeout : LibConfiguration.PROHIBIT_USER_INTERACTION_TIMEOUT)) {
				prohibited = true;
			}
		}
		
		if(!prohibited && AssignChecker.isAssigned(prohibitors)) {
			synchronized(prohibitors) {
				this.prohibitTimeout = 0;
				prohibitors.clear();
			}
		}
		
		return prohibited;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings that follow multi-touch, or happen during zoom or page curl, are swallowed
		// without effect.
		if(interactionState.pointerCountMaxInEvent > 1 || this.zoomService.isActivated() || pageCurlingService.isActivated()) {
			return true;
		}
		
		// With a selected column and the horizontal lock, a fling whose horizontal speed is over
		// four times its vertical speed switches columns: rightward goes to the previous column,
		// leftward to the next. For example, vx=-2000 with vy=300 selects the next column;
		// vx=-1000 with vy=300 falls through.
		if(textSelectionService.isColumnSelected() && hScrollLock) {
			if(Math.abs(velocityX) > Math.abs(velocityY) * 4) {
				if(velocityX > 0) {
					textSelectionService.selectPrevColumn();
				} else {
					textSelectionService.selectNextColumn();
				}
				
				return true;
			}
		}
		
		// Ebook mode always reports the fling as handled. It turns pages only when the default
		// framework and fling paging are enabled and nothing is selected.
		if(renderedPDF.isEbookMode()) {
		    if(!LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {
		        return true;
		    }
		    
			if(!LibConfiguration.EBOOK_MODE_PAGING_WITH_FLING) {
				return true;
			}
			
			if(textSelectionService.isSelected() || pdfView.isAreaSelectionExists()) {
			    return true;
            }
			
			
			// A mostly horizontal fling faster than PAGE_FOLDING_ACTIVATE_TOLERANCE turns the
			// page. Rightward means previous in left-to-right reading and next in right-to-left
			// reading.
			if(Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > LibConfiguration.PAGE_FOLDING_ACTIVATE_TOLERANCE) {
				if(velocityX > 0) {
					if(pdf.isBookReadDirectionR2L()) {
						pdfView.nextPage();
					} else {
						// In double-page view without a cover page, moving back is blocked while
						// the current page is below 3.
						boolean edgePageFlingBlock = pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() && pdfView.getPage() < 3;
						if(!edgePageFlingBlock) {
							pdfView.prevPage();
						}
					}
				} else {
					if(pdf.isBookReadDirectionR2L()) {
						boolean edgePageFlingBlock = pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() && pdfView.getPage() < 3;
						if(!edgePageFlingBlock) {
							pdfView.prevPage();
						}
					} else {
						pdfView.nextPage();
					}
				}
			}
			
			return true;
		} else {
			// At or inside basic zoom with scroll type 1, flings turn pages instead of scrolling,
			// and are always reported as handled.
			if(renderedPDF.isInnerOfBasicZoom() && pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
				if(LibConfiguration.NOSCROLL_MODE_PAGING_WITH_FLING) {
					// A fling over twice as fast vertically as horizontally pages by direction:
					// upward goes to the next page, downward to the previous one, with the
					// double-page edge block.
					if(Math.abs(velocityY) > Math.abs(velocityX) * 2) {
						if(velocityY < 0) {
							pdfView.nextPage();
						} else {
							boolean edgePageFlingBlock = pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()&& !pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() && pdfView.getPage() < 3;
							if(!edgePageFlingBlock) {
								pdfView.prevPage();
							}
						}
					} else {
						// A fling over twice as fast horizontally goes to the next page when it
						// follows the reading direction (leftward for left-to-right, rightward for
						// right-to-left), and to the previous page otherwise. Diagonal flings do
						// nothing.
						if(Math.abs(velocityX) > Math.abs(velocityY) * 2) {
							if(velocityX < 0) {
								if(!pdf.isBookReadDirectionR2L()) {
									pdfView.nextPage();
									return true;
								}
							} else {
								if(pdf.isBookReadDirectionR2L()) {
									pdfView.nextPage();
									return true;
								}
							}
						} else {
							return true;
						}
						
						pdfView.prevPage();
					}
					
					return true;
				} else {
					return true;
				}
			} else if(renderedPDF.isInnerOfBasicZoom() && !pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
				return true;
			}
			
			// Locked axes lose their velocity. A move animation starts only if some velocity
			// remains.
			if(hScrollLock) {
				velocityX = 0;
			}
			
			if(vScrollLock) {
				velocityY = 0;
			}
			
			if(velocityX != 0 || velocityY != 0) {
				animationService.startMove(velocityX, velocityY);
			}
		}
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// The press is ignored if the finger has moved more than 20 px from its down point, a drag
		// listener is set, or a page curl is active.
		InteractionState interactionState = pdfView.getInteractionState();
		if(DrawUtil.distance(interactionState.fx1, interactionState.fy1, interactionState.x1, interactionState.y1) > 20) {
			return;
		}
		
		if(dragListener != null) {
			return;
		}
		
		if(pageCurlingService.isActivated()) {
			return;
		}
		
		lastTapTime = System.currentTimeMillis();
		
		// With seamless scroll, a press outside the current page bounds is also passed to
		// processTapAsync.
		if(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
			if(!renderedPDF.getBounds().contains(e.getX(), e.getY())) {
				pdfView.processTapAsync(e, null, true);
			}
		}
		
		if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
			pdfView.checkAndActivateCurrentPageInDoublePageView(e.getX());
		}
		
		final MotionEvent adjEvent;
		// In double-page view with the right page current, a copy shifted left by half the
		// rendered width maps the press into that page's coordinates.
		if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView()) {
			adjEvent = MotionEvent.obtain(e);
			adjEvent.offsetLocation(-1f * renderedPDF.width() * 0.5f, 0);
		} else {
			adjEvent = e;
		}
		
		boolean longPressed = false;
		// A long press on the selected annotation is reported to listeners at once and skips text
		// and image selection.
		if(LibConfiguration.LONGPRESSABLE_FROM_SELECTED_ANNOTATION) {
			if(annotationService.isSelected() && annotationService.getSelected().hitTest(renderedPDF.getZoom(), renderedPDF.rsX2pdfX(adjEvent.getX()), renderedPDF.rsY2pdfY(adjEvent.getY()))) {
				PDFViewEvent pdfViewEvent = new PDFViewEvent();
				pdfViewEvent.page = pdf.getPage();
				pdfViewEvent.zoom = pdf.getZoom();
				pdfViewEvent.motionEvent = LibConfiguration.LONGPRESS_WITH_RAW_EVENT ? e : adjEvent;
				
				pdfView.notifyLongPress(pdfViewEvent);
				
				longPressed = true;
			}
		}
		
		// The fallbacks run in order: a hit on the selected annotation does nothing here, then
		// text selection is tried, then an image selection, then the tap context menu if the press
		// is inside the page.
		if(!longPressed) {
			boolean annotationSelected = annotationService.isSelected() && annotationService.getSelected().hitTest(renderedPDF.getZoom(), renderedPDF.rsX2pdfX(adjEvent.getX()), renderedPDF.rsY2pdfY(adjEvent.getY()));
			
			boolean textSelectionStart = false;
			if(!annotationSelected) {
				if(LibConfiguration.USE_TEXTSELECTION) {
					textSelectionStart = textSelectionService.startTextSelection(adjEvent.getX() - renderedPDF.getX(), adjEvent.getY() - renderedPDF.getY());
				}
			}
			
			if(textSelectionStart) {
				renderedPDF.requestRendering();
			}
			
			if(!annotationSelected && !textSelectionStart) {
				Image image = null;
				if(LibConfiguration.USE_IMAGESELECTION) {
					image = imageSelectionService.getImage(pdf.getPage(), pdf.getZoom(), renderedPDF.rsX2pdfX(adjEvent.getX()), renderedPDF.rsY2pdfY(adjEvent.getY()));
				}
				
				if(image != null) {
					imageSelectionService.select(image);
				} else if(renderedPDF.getBounds().contains(adjEvent.getX(), adjEvent.getY())) {
					pdfView.showTapContextMenu(adjEvent.getX(), adjEvent.getY());
				}
			}
			
			// Listeners hear about the long press unless it landed on the selected annotation or
			// started a text selection.
			if(!annotationSelected && !textSelectionStart) {
				PDFViewEvent pdfViewEvent = new PDFViewEvent();
				pdfViewEvent.page = pdf.getPage();
				pdfViewEvent.zoom = pdf.getZoom();
				pdfViewEvent.motionEvent = LibConfiguration.LONGPRESS_WITH_RAW_EVENT ? e : adjEvent;
				
				pdfView.notifyLongPress(pdfViewEvent);
			}
		}
	}
	

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    try{
			// One-finger drags move a cursor, curl a page or pan. They are ignored while zoom is
			// active.
			if(e2.getPointerCount() == 1 && !zoomService.isActivated()) {
				
				// While a cursor handle is dragged, the finger position is made page-relative and
				// the grab offset from onShowPress is added. Half the width is subtracted when the
				// right page of a spread is current.
				if(interactionState.startCursorDragActivated) {
					textSelectionService.moveStartCursor((pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView(pdf.getPage()) ? e2.getX(0) - renderedPDF.width() * 0.5f : e2.getX(0)) - renderedPDF.getX() + interactionState.cursorPositionAdj.x, e2.getY(0) - renderedPDF.getY() + interactionState.cursorPositionAdj.y);
				} else if(interactionState.endCursorDragActivated) {
					textSelectionService.moveEndCursor((pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView(pdf.getPage()) ? e2.getX(0) - renderedPDF.width() * 0.5f : e2.getX(0)) - renderedPDF.getX() + interactionState.cursorPositionAdj.x, e2.getY(0) - renderedPDF.getY() + interactionState.cursorPositionAdj.y);
				} else {
					// Ebook mode never pans. A drag can only start a page curl, and only when that
					// is enabled and no curl or zoom is active.
					if(renderedPDF.isEbookMode()) {
						if(LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {
								if(LibConfiguration.EBOOK_MODE_PAGE_FOLDING_WITH_USER_INTERACTION && !pageCurlingService.isActivated() && !zoomService.isActivated()) {
									
									float x2 = e2.getX();
									float y2 = e2.getY();
									
									boolean handler = false;  
									if(renderedPDF.isEbookMode()) {
										// Without full-page interaction, a curl can only start in
										// a bottom corner. That is within
										// PAGE_FOLDING_ACTIVATE_AREA_PERCENT of the width from a
										// side and of the height from the bottom. With 0.2 on a
										// 1000x1500 page at origin, x=900 and y=1400 is inside the
										// right corner.
										if(LibConfiguration.EBOOK_MODE_FULLPAGE_INTERACTION) {
											handler = true;
										} else {
											boolean left = false;
											if(x2 - renderedPDF.getX() < renderedPDF.width() * LibConfiguration.PAGE_FOLDING_ACTIVATE_AREA_PERCENT && renderedPDF.getY() + renderedPDF.height() - y2 < renderedPDF.height() * LibConfiguration.PAGE_FOLDING_ACTIVATE_AREA_PERCENT) {
												left = true;
											}
											
											boolean right = false;
											if(renderedPDF.getX() + renderedPDF.width() - x2 < renderedPDF.width() * LibConfiguration.PAGE_FOLDING_ACTIVATE_AREA_PERCENT && renderedPDF.getY() + renderedPDF.height() - y2 < renderedPDF.height() * LibConfiguration.PAGE_FOLDING_ACTIVATE_AREA_PERCENT) {
												right = true;
											}
											
											// A single page uses the right corner for
											// left-to-right reading and the left corner for
											// right-to-left reading. Double-page view accepts
											// either corner.
											if(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
												if(!pdf.isBookReadDirectionR2L()) {
													handler = right;
												} else {
													handler = left;
												}
											} else {
												handler = left || right;
											}
										}
									}
									
									if(handler) {
										// The side where the first pointer landed selects the
										// target. The drag must head leftward when it landed past
										// half the width, and rightward otherwise.
										if(renderedPDF.rsX2pdfX(interactionState.x1) > renderedPDF.width() / 2) {
											if(!pdf.isBookReadDirectionR2L()) {
												if(e2.getX() <= e1.getX()) {
													// The target is one page ahead, or two in
													// double-page view, adjusted by resolveTargetPage.
													// Nothing happens if the result is not a valid page.
													int page = pdf.getPage();
													
													int nextPage = page;
													if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
														nextPage += 2;
													} else {
														nextPage++;
													}
														
													nextPage = renderedPDF.resolveTargetPage(page, nextPage);
													if(pdf.isValidPage(nextPage)) {
														// The finger's distance above the page bottom sets
														// where the curl starts. A zero distance passes
														// null.
														float yy = renderedPDF.bottom() - e2.getY();

														// Listeners are told about the attempted page change
														// before the curl animation is activated.
														pdfView.dispatchPageChangeTry(nextPage);
														
														pageCurlingService.activate(true, yy != 0 ? new PointF(0, yy) : null);
													}
												}
											} else {
												if(e2.getX() <= e1.getX()) {
													int page = pdf.getPage();
													
													int prevPage = page;
													if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
														prevPage -= 2;
													} else {
														prevPage--;
													}
														
													prevPage = renderedPDF.resolveTargetPage(page, prevPage);
													if(pdf.isValidPage(prevPage)) {
														// A single-page backward curl starts from the page's
														// right edge offset. Double-page view uses no
														// horizontal offset.
														float xx = 0;
														if(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
															xx = renderedPDF.width();
														}
														float yy = renderedPDF.bottom() - e2.getY();
														
														pdfView.dispatchPageChangeTry(prevPage);
														
														pageCurlingService.activate(false, xx != 0 || yy != 0 ? new PointF(xx, yy) : null);
													}
												}
											}
										} else {
											if(!pdf.isBookReadDirectionR2L()) {
												if(e2.getX() >= e1.getX()) { 
													int page = pdf.getPage();
													
													int prevPage = page;
													if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
														prevPage -= 2;
													} else {
														prevPage--;
													}
														
													prevPage = renderedPDF.resolveTargetPage(page, prevPage);
													if(pdf.isValidPage(prevPage)) {
														float xx = 0;
														if(!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
															xx = -1 * renderedPDF.width();
														}
														float yy = renderedPDF.bottom() - e2.getY();

														pdfView.dispatchPageChangeTry(prevPage);
														
														pageCurlingService.activate(false, xx != 0 || yy != 0 ? new PointF(xx, yy) : null);
													}
												}
											} else {
												if(e2.getX() >= e1.getX()) {
													int page = pdf.getPage();
													
													int nextPage = page;
													if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
														nextPage += 2;
													} else {
														nextPage++;
													}
														
													nextPage = renderedPDF.resolveTargetPage(page, nextPage);
													if(pdf.isValidPage(nextPage)) {
														float yy = renderedPDF.bottom() - e2.getY();

														pdfView.dispatchPageChangeTry(nextPage);
														
														pageCurlingService.activate(true, yy != 0 ? new PointF(0, yy) : null);
													}
												}
											}
										}
									}
								}
						}
					} else {
						// Outside ebook mode, the page follows the finger by its change since the
						// previous event. It moves horizontally unless innerWidthForSurface holds,
						// or always with scroll type 3, provided that axis is not locked.
						if(!renderedPDF.innerWidthForSurface() || pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) {
							if(!hScrollLock) {
								renderedPDF.setX(renderedPDF.getX() + (e2.getX(0) - interactionState.px1));
							}
						}
						
						// The vertical rule matches the horizontal one, using
						// innerHeightForSurface and scroll type 2.
						if(!renderedPDF.innerHeightForSurface() || pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) {
							if(!vScrollLock) {
								float dy = e2.getY(0) - interactionState.py1;
								
								float nextY = renderedPDF.getY() + dy;
								// With vertical overscroll blocked, a drag cannot pull the first
								// page below the surface top or the last page above the surface
								// bottom. With surface 1000, page height 3000, y=-1990 and dy=-20,
								// nextY would be -2010, so it is clamped to -2000.
								if(renderedPDF.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() && renderedPDF.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL()) {
									// Called on every vertical step, but scrollSatrt only notifies
									// on the first call of a run.
									scrollSatrt();
									if(nextY > 0 && renderedPDF.isFirstPage() && dy > 0) {
										nextY = renderedPDF.getY() < 0 ? 0 : renderedPDF.getY();
									} else if(renderedPDF.height() + nextY < renderedSurface.height && renderedPDF.isLastPage() && dy < 0) {
										nextY = renderedPDF.getY() + renderedPDF.height() > renderedSurface.height ? renderedSurface.height - renderedPDF.height() : renderedPDF.getY();
									}
								}
								
								renderedPDF.setY(nextY);
							}
						}
					}
				}
			} else if(e2.getPointerCount() == 2) {
				// Two pointers start pinch zoom once the second pointer's down position is known
				// and pinch-to-zoom is enabled. Zoom itself then handles later moves.
				if(interactionState.fx1 != Float.MIN_VALUE && interactionState.fy1 != Float.MIN_VALUE && interactionState.fx2 != Float.MIN_VALUE && interactionState.fy2 != Float.MIN_VALUE) {
					if(!pageCurlingService.isActivated() && !zoomService.isActivated()) {
					    if(pdf.getMultiplConfigurationService().get_PINCH_TO_ZOOM()){ 
					    	zoomService.activate(1);
					    }
					}
				}
			}
	
			// Every scroll event ends with the position pulled back inside the allowed bounds and
			// a redraw request. The axes that fit the surface, or match the scroll type, are
			// adjusted.
			renderedPDF.adjustMoveForBounds(
						renderedSurface.width >= renderedPDF.width() || pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3, 
						renderedSurface.height >= renderedPDF.height() || pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2
					);
			renderedPDF.requestRendering();
				
	    }catch(NullPointerException e){
	    	LogUtil.e(e);
	    }
		
		return true;
	}
	
	/**
	 * lastTapTime records the last single tap or long press. lastSingleTapTime holds the time of a
	 * pending single tap, or -1 once a double tap claimed it.
	 */
	long lastTapTime;
	long lastSingleTapTime;
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps during zoom are dropped, and dispatchPreTap can claim a tap before any other
		// handling.
		if(zoomService.isActivated()) {
			return true;
		}
		
		if(pdfView.dispatchPreTap(e)) {
			return true;
		}
		
		lastTapTime = System.currentTimeMillis();
		
		
		// With seamless scroll, a tap outside the current page bounds is also passed to
		// processTapAsync.
		if(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
			if(!renderedPDF.getBounds().contains(e.getX(), e.getY())) {
				pdfView.processTapAsync(e, null, true);
			}
		}
		
		interactionState.singleTapUpDetected = true;
		
		if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
			pdfView.checkAndActivateCurrentPageInDoublePageView(e.getX());
		}
		
		// A tap within 300 ms of a pending single tap is a double tap. Setting lastSingleTapTime
		// to -1 makes the pending delayed runnable do nothing.
		if(LibConfiguration.ENABLE_USERACTION_DOUBLETAP && System.currentTimeMillis() - lastSingleTapTime < 300) {
			lastSingleTapTime = -1;
			
			// With column fit in double-page view, a double tap leaves double-page viewing instead
			// of zooming.
			if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && LibConfiguration.USE_COLUMNFIT) {
					pdfView.setDoublePageViewing(false);
			} else {
				if(!LibConfiguration.USE_COLUMNFIT) {
					zoomService.zoomAt(e.getX(), e.getY());
				} else {
					int page = pdf.getPage();
					
					float pdfx = renderedPDF.rsX2pdfX(e.getX());
					float pdfy = renderedPDF.rsY2pdfY(e.getY());
					// If no column is selected, the column under the tap is selected and fitted.
					// Tapping a different column selects it through its center point. Tapping the
					// selected column, or no column, clears the selection and reselects
					// asynchronously without column fit.
					if(!textSelectionService.isColumnSelected()) {
						textSelectionService.selectColumnAt(pdfx, pdfy, new OnTextSelectedListener() {
							@Override
							public void onSelected(TextSelection selection) {
								zoomService.setColumnFit(true);
								
								PDFViewEvent pdfViewEvent = new PDFViewEvent();
								pdfViewEvent.page = pdf.getPage();
								pdfViewEvent.zoom = pdf.getZoom();
								pdfViewEvent.motionEvent = e;
								pdfViewEvent.object = selection;
								
								pdfView.notifyTextSelected(pdfViewEvent);
								pdfView.notifyDoubleTapUp(pdfViewEvent);
							}
							
						});
					} else {
						TextColumn column = textSelectionService.getColumnAt(pdfx, pdfy);
						if(column != null && column != textSelectionService.getSelectedColumn()) {
							RectF selArea = column.getRectangleSelection().area(renderedPDF.getZoom());
							textSelectionService.selectColumnAt(selArea.centerX(), selArea.centerY(), new OnTextSelectedListener() {

								@Override
								public void onSelected(TextSelection selection) {
									zoomService.setColumnFit(true);
									
									PDFViewEvent pdfViewEvent = new PDFViewEvent();
									pdfViewEvent.page = pdf.getPage();
									pdfViewEvent.zoom = pdf.getZoom();
									pdfViewEvent.motionEvent = e;
									pdfViewEvent.object = selection;
									
									pdfView.notifyTextSelected(pdfViewEvent);
									pdfView.notifyDoubleTapUp(pdfViewEvent);
								}
								
							});
						} else {
							textSelectionService.clearColumnSelection();
							textSelectionService.selectColumnAsync(page, pdfx, pdfy, new OnTextSelectedListener() {
								@Override
								public void onSelected(TextSelection selection) {
									zoomService.setColumnFit(false);
									
									PDFViewEvent pdfViewEvent = new PDFViewEvent();
									pdfViewEvent.page = pdf.getPage();
									pdfViewEvent.zoom = pdf.getZoom();
									pdfViewEvent.motionEvent = e;
									pdfViewEvent.object = selection;
									
									pdfView.notifyTextSelected(pdfViewEvent);
									pdfView.notifyDoubleTapUp(pdfViewEvent);
								}
								
							});
						}
					}
				}
			}
			
			// notifyDoubleTapUp is sent here for every double tap. The column listeners send it
			// again, with the selection attached, once selection finishes.
			PDFViewEvent pdfViewEvent = new PDFViewEvent();
			pdfViewEvent.page = pdf.getPage();
			pdfViewEvent.zoom = pdf.getZoom();
			pdfViewEvent.motionEvent = e;
			
			pdfView.notifyDoubleTapUp(pdfViewEvent);
		} else {
			lastSingleTapTime = System.currentTimeMillis();
			
			// The holder lets the possibly shifted copy of the event be replaced and still be read
			// from the code below.
			final StateObject<MotionEvent> adjEvent = new StateObject<MotionEvent>(null);
			adjEvent.value = e;
			if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView()) {
				adjEvent.value = MotionEvent.obtain(e);
				adjEvent.value.offsetLocation(-1f * renderedPDF.width() * 0.5f, 0);
			}
			
			// A closed document schedules nothing. Multi-touch skips annotation handling but still
			// schedules the delayed tap. Otherwise a handled annotation tap suppresses it.
			boolean enabled = true;
			if(!pdf.isOpened()) {
				enabled = false;
			} else if(interactionState.pointerCountMaxInEvent > 1) {
				enabled = true;
			} else {
				boolean tapHandled = handleAnnotationTap(adjEvent.value);
				if(tapHandled) {
					enabled = false;
				} else {
					enabled = true;
				}
			}
			
			if(enabled) {
				// Wait for a possible second tap before treating this as a single tap.
				pdfView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// This runs only if no second tap arrived within 300 ms. notifySingleTapUp
						// follows only when handleDelayedTap did not use the tap.
						if(lastSingleTapTime != -1) {
							boolean fired = handleDelayedTap(InteractionService.this, e);
							if(!fired) {
								PDFViewEvent pdfViewEvent = new PDFViewEvent();
								pdfViewEvent.page = pdf.getPage();
								pdfViewEvent.zoom = pdf.getZoom();
								pdfViewEvent.motionEvent = e;
								
								pdfView.notifySingleTapUp(pdfViewEvent);
							}							
						}
					}
				}, 300);
			}
		}
		
		return true;
	}
	
	/**
	 * Gives other classes in the package the same annotation tap handling, without the double-tap
	 * timing.
	 */
	final boolean handleTap(MotionEvent event) {
		return handleAnnotationTap(event);
	}
	
	// Searches the tapped annotation group by group: markups, free stickers, other annotations, then text markups and subtitled media.
	final boolean handleAnnotationTap(MotionEvent event) {
		if(!(LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION_HANDLE || LibConfiguration.USE_FORM)) {
			return false;
		}
		
		List<Annotation> candidates = annotationService.getAnnotationsFromCached(pdfView.getPage());
		if(!AssignChecker.isEmpty(candidates)) {
			List<Annotation> priority1 = new ArrayList<Annotation>();
			List<Annotation> priority2 = new ArrayList<Annotation>();
			List<Annotation> priority3 = new ArrayList<Annotation>();
			List<Annotation> priority4 = new ArrayList<Annotation>();
			
			Iterator<Annotation> iterator = candidates.iterator();
			while(iterator.hasNext()) {
				Annotation candidate = iterator.next();
				// Text markups are searched after all other groups, so any other annotation
				// overlapping highlighted text takes the tap first.
				if(candidate instanceof MarkupAnnotation && !(candidate instanceof UnderlineAnnotation) && !(candidate instanceof StrikeOutAnnotation) && !(candidate instanceof HighlightAnnotation)) {
					priority1.add(candidate);
				} else if(candidate instanceof StickerAnnotation && !(candidate.isQuizToggleLayerKnowledgeTap()) && !AssignChecker.isAssigned(((StickerAnnotation) candidate).getQuizDragndropId())) {
					priority2.add(candidate);
				} else if(candidate instanceof UnderlineAnnotation || candidate instanceof StrikeOutAnnotation || candidate instanceof HighlightAnnotation) {
					priority3.add(candidate);
				} else if(candidate instanceof MediaAnnotation && ((ScreenAnnotation) candidate).getQuizMediaSubtitleInfos() != null) {
					priority3.add(candidate);
				} else {
					priority4.add(candidate);
				}
			}
			
			Annotation found = findAnnotationAt(priority1, event.getX(), event.getY());
			
			if(found == null && AssignChecker.isAssigned(priority2)) {
				found = findAnnotationAt(priority2, event.getX(), event.getY());
			}
			
			if(found == null && AssignChecker.isAssigned(priority4)) {
				found = findAnnotationAt(priority4, event.getX(), event.getY());
			}
			
			if(found == null && AssignChecker.isAssigned(priority3)) {
				found = findAnnotationAt(priority3, event.getX(), event.getY());
			}
			
			if(found != null) {
				// The key comes from the area at zoom 1, so the same annotation yields the same
				// key at any zoom, for example 10.0#20.0#110.0#70.0.
				RectF area = found.area(1);
				long now = System.currentTimeMillis();
				String key = area.left + "#" + area.top + "#" + area.right + "#" + area.bottom;
				
				// Ignore repeated taps on the same media annotation within a second or while the page is swapping.
				if(found instanceof MediaAnnotation && key.equals(lastTappedAnnotationKey) && (now < (lastTappedAnnotationTime + 1000) || renderedPDF.nowSwapRenderPage())) {
					LogUtil.d("SKIP!!");
					return false;
				} else {
					// Every accepted tap, media or not, becomes the new reference for the repeat
					// check.
					lastTappedAnnotationTime = now;
					lastTappedAnnotationKey = key;
				}
				
				AnnotationEvent annotationEvent = new AnnotationEvent();
				annotationEvent.current = found;
				
				annotationService.fireAnnotationTapped(annotationEvent, event);
				
				return true;
			} else {
				// A tap that hits nothing while an annotation is selected only deselects it. It
				// counts as handled, so no delayed single tap follows.
				if(annotationService.isSelected()) {
					annotationService.deselect();
					
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
	
	// Clears an image or text selection, or performs smart navigation by tap position; returns true if the tap was used.
	static boolean handleDelayedTap(InteractionService self, MotionEvent event) {
		// A closed document counts as handled, so no single-tap notification follows.
		if(!self.pdf.isOpened()) {
			return true;
		}
		
		if(self.interactionState.pointerCountMaxInEvent > 1) {
			return false;
		}
		
		boolean fired = false;
		// An existing image selection is cleared first, then a text selection. Either one uses up
		// the tap.
		if(!fired && self.imageSelectionService.isSelected()) {
			self.imageSelectionService.deselect();
			fired = true;
		}
		
		if(!fired && self.textSelectionService.isSelected()) {
			self.textSelectionService.deselect();
			fired = true;
		}
		
		if(!fired) {
			if(LibConfiguration.USE_SMART_NAVIGATION) {
				PDFView.SmartNavDirection direction = null;
				// The top and bottom bands are SMART_INTERACTION_RATIO of the surface height and
				// are skipped while a column is selected; the left and right bands follow. With
				// ratio 0.2 on a 1000x800 surface: y<160 is TOP, y>640 is BOTTOM, otherwise x<200
				// is LEFT and x>800 is RIGHT. The result is whatever smartNav returns.
				if(!self.textSelectionService.isColumnSelected() && event.getY() < self.renderedSurface.height * LibConfiguration.SMART_INTERACTION_RATIO) {
					direction = PDFView.SmartNavDirection.TOP;
				} else if(!self.textSelectionService.isColumnSelected() && event.getY() > self.renderedSurface.height * (1f - LibConfiguration.SMART_INTERACTION_RATIO)) {
					direction = PDFView.SmartNavDirection.BOTTOM;
				} else if(event.getX() < self.renderedSurface.width * LibConfiguration.SMART_INTERACTION_RATIO) {
					direction = PDFView.SmartNavDirection.LEFT;
				} else if(event.getX() > self.renderedSurface.width * (1f - LibConfiguration.SMART_INTERACTION_RATIO)) {
					direction = PDFView.SmartNavDirection.RIGHT;
				}
				
				if(direction != null) {
					return self.pdfView.smartNav(direction);
				}
			}
		}
		
		return fired;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		// In double-page view with the right page current, a copy shifted left by half the
		// rendered width maps the press onto that page.
		final MotionEvent adjEvent;
		if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !pdf.isLeftInDoublePageView(pdf.getPage())) {
			adjEvent = MotionEvent.obtain(e);
			adjEvent.offsetLocation(-1f * renderedPDF.width() * 0.5f, 0);
		} else {
			adjEvent = e;
		}
		
		long now = System.currentTimeMillis();
		
		boolean consumed = false;
		
		// A press on the selected scrap starts its drag export and skips all later checks.
		if(LibConfiguration.USE_SCRAP) {
			if(scrapService.isSelected() && scrapService.getSelected().hitTest(pdf.getZoom(), renderedPDF.rsX2pdfX(adjEvent.getX()), renderedPDF.rsY2pdfY(adjEvent.getY()))) {
				scrapService.dragExportSelectedScrap(adjEvent);
				consumed = true;
			}
		}
		
		if(!consumed && now - interactionState.downStart > 0) {
		    // In edu documents, a press on a sticker that is neither dropped nor a toggle layer
		    // selects it, so its transform handles can be checked next.
		    if(pdf.isEdupdf() && pdf.isEdupdf()){
    		    List<Annotation> selectables = annotationService.getAnnotationsFromCached(pdfView.getPage());
    		    if(!AssignChecker.isEmpty(selectables)) {
    		        List<Annotation> drageableStickers = new ArrayList<Annotation>();
    		        for (Annotation selectable : selectables) {
    		            if(selectable instanceof StickerAnnotation) {
    		                StickerAnnotation stickerAnnotation = (StickerAnnotation) selectable;
    		                if (!stickerAnnotation.isQuizDropComplete() && !stickerAnnotation.isQuizToggleLayer()) {
    		                    drageableStickers.add(selectable);
    		                }
    		            }
    		        }
    		        
    		        Annotation found = findAnnotationAt(drageableStickers, adjEvent.getX(), adjEvent.getY());
    		        if(found != null) {
    		            annotationService.select(found);
    		        }
    		    }
		    }
			
			// A press on a transform handle of the selected annotation activates a transform
			// service for it. Line annotations get their own service, and this interaction service
			// is passed in.
			if(annotationService.isSelected()) {
				Annotation selectedAnnotation = annotationService.getSelected();
				if(selectedAnnotation != null) {
				    Annotation.TransformingType type = selectedAnnotation.hitTestTransformCursor(new PointF(renderedPDF.rsX2pdfX(adjEvent.getX()), renderedPDF.rsY2pdfY(adjEvent.getY())), renderedPDF.getZoom());
					if(type != null) {
						if(selectedAnnotation instanceof LineAnnotation) {
							new LineAnnotationTransformService(pdfView, this, (LineAnnotation) selectedAnnotation, type).activate();
						} else {
							new AnnotationTransformService(pdfView, this, selectedAnnotation, type).activate();
						}
						
						// Some annotations need the page swapped right away so that the pre-drawn
						// bitmap is not used while they are transformed.
						if(selectedAnnotation.isForceDirectImmediateDrawOnSelected()) {
							if(selectedAnnotation.isBitmapLookupTimePredraw()) {
                                if(selectedAnnotation.tempForceProhibitBitmapLookupTimePredraw()) {
                                    renderedPDF.swapRenderPage(pdf.getPage(), pdf.getZoom(), false);
                                }
                            }
						}
						
						consumed = true;
					}
				}
			}
		}
		
		// The end cursor is checked before the start cursor, so where the two hit boxes overlap,
		// the end cursor is grabbed. The stored offset is what onScroll adds while dragging.
		if(!consumed && textSelectionService.isSelected()) {
		    interactionState.cursorPositionAdj = endCursorHitOffset(adjEvent.getX(), adjEvent.getY());
			if(interactionState.cursorPositionAdj != null) {
				LogUtil.d("## END CURSOR ACTIVATED");
				
				interactionState.startCursorDragActivated = false;
				interactionState.endCursorDragActivated = true;
				
				consumed = true;
			} else {
			    interactionState.cursorPositionAdj = startCursorHitOffset(adjEvent.getX(), adjEvent.getY());
				if(interactionState.cursorPositionAdj != null) {
					LogUtil.d("## START CURSOR ACTIVATED");
					
					interactionState.startCursorDragActivated = true;
					interactionState.endCursorDragActivated = false;
					
					consumed = true;
				}
			}
		}
		
		// In edu documents, a press on a quiz draggable starts a drag and installs a drag
		// listener. Later move and up events then go to the quiz service and never reach the
		// gesture detector.
		if(!consumed && dragListener == null) {
			if(pdf.isEdupdf()) {
				QuizService quizService = pdf.getQuizService();
					List<Annotation> dragables = quizService.getDragables(pdf.getPage());
					if(AssignChecker.isAssigned(dragables)) {
						Annotation found = findAnnotationAt(dragables, adjEvent.getX(), adjEvent.getY());
						if(found != null) {
							
							quizService.dragStart(found);
							
							setDragListener(new InteractionDragListener() {
								@Override
								public boolean onDragStart(MotionEvent event) {
									return true;
								}
								
								@Override
								public boolean onDragMove(MotionEvent event) {
									quizService.dragMove(new PointF(event.getX(), event.getY()));
									return true;
								}
								
								@Override
								public boolean onDragEnd(MotionEvent event) {
									quizService.dragComplete(new PointF(event.getX(), event.getY()));
									return true;
								}
								
							});
						}
					}
			}
			
		}
	}
	
	/**
	 * Passing null restores normal gesture handling: every event then reaches the gesture
	 * detector.
	 */
	public void setDragListener(InteractionDragListener listener) {
		this.dragListener = listener;
	}

	/**
	 * onScrollStart is sent only on the first call after scrollEnd, or on the very first call.
	 */
	public void scrollSatrt() {
		boolean fire = !scrolling;
		scrolling = true;
		
		if(fire && scrollListener != null) {
			scrollListener.onScrollStart(renderedPDF.getCurrentPage());
		}
	}
	
	/**
	 * bounce is true only for scroll type 2, when the first page's top is at or below the surface
	 * top, or the last page's bottom exactly meets the surface bottom.
	 */
	public void scrollEnd() {
		scrolling = false;
		
		if(scrollListener != null) {
			boolean bounce = false;
			
			boolean vScroll = pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2;
			if(vScroll) {
				if(renderedPDF.isFirstPage()) {
					bounce = renderedPDF.getY() >= 0;
				} else if(renderedPDF.isLastPage()) {
					bounce = renderedPDF.getY() + renderedPDF.height() == renderedSurface.height;
				}
			}
			
			scrollListener.onScrollEnd(renderedPDF.getCurrentPage(), bounce);
		}
	}

	public InteractionScrollListener getScrollListener() {
		return scrollListener;
	}

	public void setScrollListener(InteractionScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Clearing the locks also drops any column selection and redraws, then asks the view to
	 * refresh its scroll lock state.
	 */
	public void deactivateScrollLock() {
		hScrollLock = false;
		vScrollLock = false;
		
		if(textSelectionService.isColumnSelected()) {
			textSelectionService.clearColumnSelection();
			renderedPDF.requestRendering();
		}
		
		pdfView.refreshScrollLockState();
	}
	
	/**
	 * The horizontal lock stays set until deactivateScrollLock; the view is asked to refresh its
	 * scroll lock state.
	 */
	public void activateHScrollLock() {
		hScrollLock = true;
		
		pdfView.refreshScrollLockState();
	}
	
	/**
	 * The vertical lock stays set until deactivateScrollLock; the view is asked to refresh its
	 * scroll lock state.
	 */
	public void activateVScrollLock() {
		vScrollLock = true;
		
		pdfView.refreshScrollLockState();
	}
	
	public boolean getHScrollLock() {
		return hScrollLock;
	}
	
	public boolean getVScrollLock() {
		return vScrollLock;
	}
	
}
