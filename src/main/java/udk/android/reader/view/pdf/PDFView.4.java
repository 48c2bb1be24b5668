package udk.android.reader.view.pdf;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.Action;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.annotation.AreaSelectionAnnotation;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;
import udk.android.reader.pdf.annotation.FreeTextTypeWriterAnnotation;
import udk.android.reader.pdf.annotation.HighlightAnnotation;
import udk.android.reader.pdf.annotation.InkAnnotation;
import udk.android.reader.pdf.annotation.StickerAnnotation;
import udk.android.reader.pdf.annotation.StrikeOutAnnotation;
import udk.android.reader.pdf.annotation.TextAnnotation;
import udk.android.reader.pdf.annotation.TextMarkupAnnotation;
import udk.android.reader.pdf.annotation.UnderlineAnnotation;
import udk.android.reader.pdf.form.FormFieldWidget;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.pdf.selection.PDFPageSelection;
import udk.android.reader.pdf.selection.RectangleSelection;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.menu.ContextMenuLayer;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;
import udk.android.util.vo.menu.MenuCommand;

public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {
	KeyInputServiceSpec keyInputService;
	MediaControlService mediaControlService;
	int innerPaddingLeft, innerPaddingTop, innerPaddingRight, innerPaddingBottom;
	String pdfPath;
	String sourceName;
	PDF pdf;
	RenderedSurface renderedSurface;
	RenderedPDF renderedPdf;
	Runnable pendingAction;
	ContextMenuLayer contextMenuLayer;
	String contextMenuKey;
	List<MenuCommand> menuCommands;

	private Thread backgroundThread;
	private WebViewerClientService webViewerClientService;
	private ReflowView textReflowView;
	private PageHighlightService pageHighlightService;
	private PDFViewListener listener;
	private PDFViewListenerEx pdfViewListenerEx;
	private OnPreTapListener preTapListener;
	private OnPDFCloseListener pdfCloseListener;
	private ViewState viewState;
	private PDFViewBottomToolbar[] bottomToolbars;
	private View[] bottomToolbarViews, bottomToolbarSubViews;
	private PDFReadingService readingService;
	private InteractionService interactionService;
	private List<MenuCommand> imageMenuCommands;
	private Runnable addImageAnnotationCallback;
	private Object lock = new Object();
	private int pendingPage;
	private boolean initialized2;

	public interface OnPreTapListener {
		boolean onPreTap(MotionEvent event);
	}

	public interface OnPDFCloseListener {
		void onRequestPDFClose();
	}

	public enum ViewMode {
		PDF,
		TEXTREFLOW,
		THUMBNAIL
	}

	/**
	 * 하단 툴바 항목과 이전/다음 버튼에 클릭 리스너를 연결한다.
	 */
	private void bindToolbarListeners() {
		if (AssignChecker.isAssigned(bottomToolbars)) {
			for (PDFViewBottomToolbar toolbar : bottomToolbars) {
				toolbar.getToolItemForLink().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.getAnnotationService().toggleHighlightLinks(PDFView.this.getPage());
					}
				});
				toolbar.getToolItemForAutoPageFlip().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.deactivateAutoPageFlip();
					}
				});
				toolbar.getToolItemForScrollLock().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.getInteractionService().deactivateScrollLock();
					}
				});
				toolbar.getToolItemForPrevBlock().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.getTextSelectionService().prevBlock();
					}
				});
				toolbar.getToolItemForNextBlock().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PDFView.this.getTextSelectionService().nextBlock();
					}
				});
			}
		}

		// These views go to the previous page and the sub views to the next; in thumbnail mode a
		// click does nothing.
		if (AssignChecker.isAssigned(bottomToolbarViews)) {
			for (View view : bottomToolbarViews) {
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (PDFView.this.getViewMode() == ViewMode.PDF) {
							PDFView.this.prevPage();
						} else if (PDFView.this.getViewMode() == ViewMode.TEXTREFLOW) {
							PDFView.this.textReflowView.prevPage();
						}
					}
				});
			}
		}

		if (AssignChecker.isAssigned(bottomToolbarSubViews)) {
			for (View view : bottomToolbarSubViews) {
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (PDFView.this.getViewMode() == ViewMode.PDF) {
							PDFView.this.nextPage();
						} else if (PDFView.this.getViewMode() == ViewMode.TEXTREFLOW) {
							PDFView.this.textReflowView.nextPage();
						}
					}
				});
			}
		}
	}

	/**
	 * 링크정보를 찾아온다.
	 */
	final void startLinkLookup() {
		// Link lookup is skipped when links are disabled and otherwise runs on its own thread off
		// the UI thread.
		if (!LibConfiguration.USE_LINK) return;
		final PDFView _this = PDFView.this;
		new Thread(){public void run() {_this.refreshLinkVisibility();};}.start();
	}

	final PageHighlightService getPageHighlightService() {
		return pageHighlightService;
	}

	final void showTapContextMenu(float x, float y) {
		List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();
		menuCommands.addAll(getMenuCommandsForLongPress());
		if(LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU){
			menuCommands.addAll(createAnnotationCommands());
		}

		if(AssignChecker.isEmpty(menuCommands)) return;

		// Clears annotation, text and image selections first so the tap menu is the only active
		// selection.
		AnnotationService annotationService = pdf.getAnnotationService();
		if(annotationService.isSelected()) annotationService.deselect();

		TextSelectionService textSelectionService = getTextSelectionService();
		if(textSelectionService.hasSelection()) textSelectionService.clearSelection();

		ImageSelectionService imageSelectionService = getImageSelectionService();
		if(imageSelectionService.isSelected()) imageSelectionService.deselect();

		// The key joins tap position, zoom and page bounds. A repeat tap at the same spot with an
		// unchanged view gives the same key and shows no second menu; any pan or zoom changes it.
		// Values after the zoom have no separator between them.
		final String key = x + "_" + y + "_" + renderedPdf.getZoom() + renderedPdf.left() + renderedPdf.top() + renderedPdf.right() + renderedPdf.bottom();

		if(contextMenuKey != null && contextMenuKey.equals(key)) return;
		contextMenuKey = key;

		// Widens the tap to a square 5 surface pixels each side (10 x 10) before converting to
		// page coordinates, so a tap has an area to select.
		float incl = 5;
		final int pdfX, pdfY, pdfX2, pdfY2;
		pdfX = (int)renderedPdf.rsX2pdfX(x-incl);
		pdfY = (int)renderedPdf.rsY2pdfY(y-incl);
		pdfX2 = (int)renderedPdf.rsX2pdfX(x+incl);
		pdfY2 = (int)renderedPdf.rsY2pdfY(y+incl);

		final double[] area = pdf.pgPts(getPage(), getZoom(), new int[]{pdfX, pdfY, pdfX2, pdfY2});

		PDFPageSelection rs = new RectangleSelection(pdf, getPage(), area);

		// The menu layer is registered on the UI thread because this method can be reached from a
		// tap thread.
		post(new Runnable() {
			public void run() {

				PDFView.this.contextMenuLayer.uiRegist(key, PDFView.this.renderedPdf, rs,
						new RectF(innerPaddingLeft, innerPaddingTop, getWidth()-innerPaddingRight, getHeight()-innerPaddingBottom), menuCommands, null);
			}
		});
	}

	final void dispatchPageChangeTry(int page) {
		// Annotations are looked up only for valid pages and only once per page, but the listener
		// is told of the attempt even when the page is invalid.
		if ( pdf.isValidPage(page)){
			AnnotationService as = pdf.getAnnotationService();
			
			if ( LibConfiguration.USE_ANNOTATION ){
				if (LibConfiguration.PAGE_CHANGE_TRY_TIME_LOOKUP_ANNOTATION){
					if (!as.isAnnotationsLookupProcessed(page) ) {
						as.lookupAnnotations(page);
					}
				}
			}
		}

		PDFViewEvent event = new PDFViewEvent();
		event.page = page;

		if ( pdfViewListenerEx != null )
			pdfViewListenerEx.onPageChangeTried(event);
	}

	final void startFreeTextEdit(MotionEvent event, final FreeTextAnnotation freeTextAnnotation) {
		if ( keyInputService != null && (keyInputService.getConsumer() == freeTextAnnotation) ){
			// A hit on the last character moves the cursor past it, so typing appends; for "abc" a
			// hit at index 2 becomes 3.
			int csorIdx = freeTextAnnotation.findTextIndex(getZoom(), renderedPdf.rsX2pdfX(event.getX()), renderedPdf.rsY2pdfY(event.getY()) );
			if (csorIdx == freeTextAnnotation.getContents().length()-1) csorIdx++;

			deselectAnnotation();
			final int cursorIndex = csorIdx;
			// Reselection and typing wait 500 ms after the deselect above before starting.
			postDelayed(new Runnable() {
				public void run() {
					PDFView.this.selectAnnotation(freeTextAnnotation, true);
					keyInputService.startTyping(freeTextAnnotation, cursorIndex);
				}
			}, 500);
		}
	}

	/**
	 * Runs at most one tap thread at a time. When async, a new tap only replaces the recorded
	 * thread; it is started here only if none was recorded, otherwise the running thread starts
	 * the newest one when it finishes. Taps replaced before they start are never run. When sync,
	 * the same body runs on the caller's thread.
	 */
	final void processTapAsync(final MotionEvent event, final Workable<Boolean> work, boolean sync) {
		final PDFView _this = this;

		Thread thread = new Thread() {
			public void run() {
				boolean handled = processTap(event);

				// The check and the start share the lock with the enqueue below, so a tap queued
				// while this one ran is either started here or seen by the enqueue, never lost
				// between the two.
				synchronized(_this.lock) {
					if (_this.backgroundThread!=null) {
						// Another thread was queued while this one ran and has not started yet, so
						// this thread hands off to it instead of running the pending action.
						if (_this.backgroundThread != this && !_this.backgroundThread.isAlive()) {
							try { _this.backgroundThread.start(); }
							catch(Exception e){ LogUtil.e(e); }
						}
						else {
							// Only the last thread in the chain runs the pending action, so it
							// runs once after the newest tap has been processed.
							doPendingAction();
						}
					}
				}

				// The callback runs after the hand-off, still on the tap thread, not on the UI
				// thread.
				if (work != null) work.work(handled);
			}
		};

		if (sync) thread.run();
		else {
			synchronized (lock) {
				thread.setDaemon(true);
				boolean idle = (backgroundThread==null);
				backgroundThread = thread;
				if (idle) backgroundThread.start();
			}
		}
	}

	final void firePageChanged(PDFViewEvent event) {
		if( listener != null )
			listener.onPageChanged(event);
	}

	/**
	 * 선택된 어노테이션, 텍스트 또는 이미지에 대한 컨텍스트메뉴 표시.
	 */
	final void showAnnotationContextMenu(boolean isFirst){
		// Later calls are skipped while a finger is still down, so the menu appears only after
		// release; the first call always goes through.
		if(!isFirst && getInteractionState().pointerDown) return;

		try {
			AnnotationService as = pdf.getAnnotationService();
			// With annotation handles off, or no annotation selected, only a text or image
			// selection can get a menu, and the method returns after that branch whatever it
			// found.
			if(!LibConfiguration.USE_ANNOTATION_HANDLE || !as.isSelected()){
				if(LibConfiguration.USE_TEXTSELECTION && getTextSelectionService().hasSelection()){
					final TextSelectionService tss = getTextSelectionService();

					List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();

					menuCommands.addAll(getMenuCommandsForSelectedText());

					if(LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_ADD_CONTEXTMENU){
						List<MenuCommand> aMenuCommands = new ArrayList<MenuCommand>();
						if(LibConfiguration.USE_ANNOTATION_HANDLE){

							if (LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
								aMenuCommands.add(new MenuCommand(Message.HIGHLIGHT, new Runnable() {
									public void run() {
										PDFView.this.pageMarkup("Highlight");
									}
								}));
							}
							if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
								aMenuCommands.add(new MenuCommand(Message.UNDERLINE, new Runnable() {
									public void run() {
										PDFView.this.pageMarkup("Underline");
									}
								}));
							}
							if (LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
								aMenuCommands.add(new MenuCommand(Message.STRIKEOUT, new Runnable() {
									public void run() {
										PDFView.this.pageMarkup("StrikeOut");
									}
								}));
							}
						}
						menuCommands.addAll(aMenuCommands);
						// When grouping is on, annotation types are offered only after the
						// annotation area is painted, behind one ADD_ANNOTATION entry, instead of
						// being listed directly.
						if (LibConfiguration.GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT) {
							menuCommands.add(new MenuCommand(Message.ADD_ANNOTATION, new Runnable() {
								public void run() {
									tss.getSelectorGroup().paintAnnotationArea(new MenuCommand(Message.GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT_DO, new Runnable() {
										public void run() {
											processMenu(PDFView.this.createAnnotationCommands(), PDFView.this.getContext());
										}
									}));
								}
							}));
						}
						else{
							menuCommands.addAll(createAnnotationCommands());
						}
					}

					if(AssignChecker.isEmpty(menuCommands)) return;

					// The key covers the selection range plus zoom and bounds, so the menu is
					// shown again only when the selection or the view changes.
					String key = tss.getSelectionStart().toString() + tss.getSelectionEnd().toString() + "_" + renderedPdf.getZoom()
							+ renderedPdf.left() + renderedPdf.top() + renderedPdf.right() + renderedPdf.bottom();

					if(contextMenuKey != null && contextMenuKey.equals(key)) return;
					contextMenuKey = key;

					final RectangleSelection rs = getTextSelectionService().getSelection();

					final String key_ = key;
					post(new Runnable() {
						public void run() {
							contextMenuLayer.uiRegist(key_, renderedPdf, rs,
									new RectF(innerPaddingLeft, innerPaddingTop, getWidth()-innerPaddingRight, getHeight()-innerPaddingBottom),
									menuCommands, null);
						}
					});

				}
				else if(LibConfiguration.USE_IMAGESELECTION && getImageSelectionService().isSelected()){
					List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();

					menuCommands.addAll(getMenuCommandsForSelectedImage());
					menuCommands.addAll(createAnnotationCommands());

					final Image image = getImageSelectionService().getSelected();

					// The image key needs its page points, so a missing image ends here even when
					// commands exist.
					if(AssignChecker.isEmpty(menuCommands) || image == null) return;

					double[] pgPts = image.getPgPts();

					String key = pgPts[0] + "_" + pgPts[1] + "_" + pgPts[2] + "_" + pgPts[3] + "__"
							+ renderedPdf.getZoom()
							+ renderedPdf.left() + renderedPdf.top() + renderedPdf.right() + renderedPdf.bottom();

					if(contextMenuKey != null && contextMenuKey.equals(key)) return;
					contextMenuKey = key;

					final String key_ = key;
					post(new Runnable() {
						public void run() {
							contextMenuLayer.uiRegist(key_, renderedPdf, image,
									new RectF(innerPaddingLeft, innerPaddingTop, getWidth()-innerPaddingRight, getHeight()-innerPaddingBottom),
									menuCommands, null);
						}
					});
				}
				return;
			}
			else{
				Annotation ann = this.pdf.getAnnotationService().getSelected();
				// Form fields and area selections are handled elsewhere and get no annotation
				// menu.
				if (ann instanceof FormFieldWidget) return;
				if (ann instanceof AreaSelectionAnnotation) return;
			}

			AnnotationService as2 = this.pdf.getAnnotationService();
			final Annotation annotation = as2.getSelected();
			final AnnotationService as3 = as2;

			// Stickers in an edupdf document get no context menu.
			if ( LibConfiguration.USE_ANNOTATION_HANDLE && LibConfiguration.USE_ANNOTATION_CONTEXTMENU && annotation != null && !(this.pdf.isEdupdf() && (annotation instanceof StickerAnnotation )) /* ebook 모드시 스티커 어노테이션에 대해 처리메뉴 노출안됨*/)  {
				Context context = getContext();
				List<MenuCommand> menuCommands = new ArrayList<MenuCommand>();

				if(annotation instanceof TextMarkupAnnotation) menuCommands.addAll(getMenuCommandsForSelectedText());

				if (LibConfiguration.ENABLE_DIRECT_USER_INPUT && annotation instanceof FreeTextAnnotation)
					menuCommands.add(new MenuCommand(Message.EDIT, createFreeTextTask((FreeTextAnnotation)annotation)) {
					});

				if (LibConfiguration.USE_ANNOTATION_OPEN) {
					if ( !(annotation instanceof FreeTextTypeWriterAnnotation) )/*직접타이핑 가능한 FreeTextAnnotation은 Open메뉴 제외*/
						menuCommands.add(new MenuCommand(Message.OPEN, createAnnotationTask(as2, annotation, false)));
				} else{
					if ( LibConfiguration.FORCE_USE_ANNOTATION_OPEN_FOR_TEXT_ANNOTATION && annotation instanceof TextAnnotation )
						menuCommands.add(new MenuCommand(Message.OPEN, createAnnotationTask(as2, annotation, false)));
					else if ( LibConfiguration.FORCE_USE_ANNOTATION_OPEN_FOR_FREETEXT_ANNOTATION && annotation instanceof FreeTextAnnotation )
						menuCommands.add(new MenuCommand(Message.OPEN, createAnnotationTask(as2, annotation, false)));
				}


				if ( LibConfiguration.USE_ANNOTATION_REPLY )
					menuCommands.add(new MenuCommand(Message.REPLY, createAnnotationTask(as2, annotation, true)));

				if ( LibConfiguration.USE_ANNOTATION_CONTEXTMENU_PROPERTIES )
					menuCommands.add(new MenuCommand(Message.PROPERTIES, new Runnable() {
						public void run() { PDFView.this.annotationManage(annotation, as3); }
					}));

				if ( LibConfiguration.USE_ANNOTATION_CONTEXTMENU_DELETE )
					menuCommands.add(new MenuCommand(Message.DELETE, new Runnable() {
						public void run() { PDFView.this.annotationDelete(as3, annotation); }
					}));

				if ( LibConfiguration.USE_ANNOTATION_CONTEXTMENU_FLATTEN && !(annotation instanceof TextAnnotation) )
					menuCommands.add(new MenuCommand(Message.FLATTEN, new Runnable() {
						public void run() { PDFView.this.annotationFlatten(as3, annotation); }
					}));

				if ( LibConfiguration.USE_ANNOTATION_CONTEXTMENU_CANCEL ) {
					menuCommands.add(new MenuCommand(Message.CANCEL,new Runnable() {
						public void run() { PDFView.this.deselectAnnotation(); }
					}));
				}

				TextView contentsView = null;
				/* Preview는 option */
				boolean useContentsPreview = LibConfiguration.USE_ANNOTATION_CONTENTS_PREVIEW;
				if (useContentsPreview){
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_FREETEXT_ANNOTATION 		&& annotation instanceof FreeTextAnnotation) 		useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_INK_ANNOTATION 			&& annotation instanceof InkAnnotation) 			useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_HIGHLIGHT_ANNOTATION 		&& annotation instanceof HighlightAnnotation) 		useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_UNDERLINE_ANNOTATION 		&& annotation instanceof UnderlineAnnotation) 		useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_STRIKEOUT_ANNOTATION 		&& annotation instanceof StrikeOutAnnotation) 		useContentsPreview = false;
					if( useContentsPreview && LibConfiguration.UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_TEXT_ANNOTATION 		&& annotation instanceof TextAnnotation) 			useContentsPreview = false;
				}
				if ( !useContentsPreview ) {
					contentsView = null;
				} else {
					contentsView = new TextView(context);
					contentsView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,	 LayoutParams.WRAP_CONTENT));
					contentsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LibConfiguration.SIZE_DIP_ANNOTATION_CONTENTS_PREVIEW_TEXTSIZE);
					contentsView.setTextColor(LibConfiguration.COLOR_32_TEXT_PALE_IN_BLACK);

					String annotContents = annotation.getContents();
					// Empty or missing contents show a fixed message instead of a blank preview.
					if (AssignChecker.isEmpty(annotContents) ) annotContents = Message.THERE_IS_NO_CONTENT;

					// Long contents are cut to the limit and marked; with a limit of 50, a
					// 60-character text shows 50 characters plus "...", 53 in all.
					if (annotContents.length() > LibConfiguration.ANNOTATION_CONTENTS_PREVIEW_LIMIT)
						annotContents = annotContents.substring(0, LibConfiguration.ANNOTATION_CONTENTS_PREVIEW_LIMIT) + "...";

					contentsView.setText(annotContents);
				}

				String key = annotation.getRefNo() + "_" + renderedPdf.getZoom()
						+ renderedPdf.left() + renderedPdf.top() + renderedPdf.right() + renderedPdf.bottom();

				// The menu is registered only when the key changed: a different annotation, zoom
				// or page bounds.
				if(contextMenuKey == null || !contextMenuKey.equals(key)){
					contextMenuKey = key;
					final String key_ = key;
					final View contentsView_ = contentsView;
					post(new Runnable() {
						public void run() {
							contextMenuLayer.uiRegist(key_, renderedPdf, annotation,
									new RectF(innerPaddingLeft, innerPaddingTop, getWidth()-innerPaddingRight, getHeight()-innerPaddingBottom),
									menuCommands, contentsView_);
						}
					});
					return;
				}
			}

		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	final boolean dispatchPreTap(MotionEvent event) {
		if (preTapListener != null) return preTapListener.onPreTap(event);
		return false;
	}

	@Override
	public final void actionExecuteFileAttachment(Action action) {
		pdf.getFileAttachmentService().uiHandleAttachedFile(getContext(), action);
	}

	@Override
	public final void actionExecuteGoto(Action action) {
		handleLinkAction(action);
	}

	@Override
	public final void actionExecuteGotoR(Action action) {
		handleLinkAction(action);
	}

	@Override
	public final void actionExecuteLaunch(Action action) {
		handleLinkAction(action);
	}

	@Override
	public final void actionExecuteMultimedia(final Action action, final String oper, final int duration) {
		// Media control calls are made on the UI thread through a copy of the service taken at
		// call time.
		final MediaControlService service = mediaControlService;
		ThreadUtil.checkAndRunOnUiThread(new Runnable() {
			public void run() {
				service.uiExecuteMultimedia(action, oper, duration);
			}
		});
	}

	@Override
	public final void actionExecuteNamed(Action action) {
		String dest = action.getDestURI();
		
		if ( "PrevPage".equals(dest) ) {
			prevPage();
		} else if ( "NextPage".equals(dest) ) {
			nextPage();
		} else if ( "FirstPage".equals(dest) ) {
			// Pages are numbered from 1. Names that match no branch are ignored.
			page(1);
		} else if ( "LastPage".equals(dest) ) {
			lastPage();
		} else if ("ezpdf_close_doc".equals(dest)){
			if (pdfCloseListener != null ) pdfCloseListener.onRequestPDFClose();
		/* --------------------------------------
		 * Education Action Named
		 * -------------------------------------- */
		} else if ("ezpdf_reset_page".equals(dest)){
			// Resets stickers, quiz clickers and knowledge taps on the current page, then
			// refreshes its visibility.
			int targetPage = getPage();
			refreshPageStickers(targetPage, 0);
			resetPageQuizClicker(targetPage);
			resetPageQuizKnowledgeTap(targetPage);
			notifyPageVisibility(0, targetPage);
		} else if ("ezpdf_ktap_open_all".equals(dest)){
			int targetPage = getPage();
			openPageQuizKnowledgeTap(targetPage);
		} else if ("ezpdf_ktap_close_all".equals(dest)){
			int targetPage = getPage();
			resetPageQuizKnowledgeTap(targetPage);
		} else if ("ezpdf_check_answers".equals(dest)){
			int targetPage = getPage();
			quizMarkGrade(targetPage);
		} else if ("ezpdf_clear_answers".equals(dest)){
			int targetPage = getPage();
			quizResetGrade(targetPage);
		}
	}

	@Override
	public final void actionExecuteScrollLock(Annotation annotation) {
		if( annotation == null ) return;

		// skip if lock duration not assigned.
		int lockDuration = pdf.getAnnotationIntValue(annotation, "EZPDF_LOCK_DURATION", 0);
		if(lockDuration <= 0) return;

		// prohibit interaction temporarily
		getInteractionService().prohibit(this, lockDuration);

		// determine pan-x, pan-y fit to lock-annotation area.
		float offsetX = 0, offsetY = 0;
		RectF scaledArea = annotation.area(getZoom());
		RectF surfaceBounds = renderedSurface.getBounds();
		// Horizontal offset stays 0 when the page width fits the surface, unless the scroll type
		// is 3.
		if(renderedPdf.innerWidthForSurface() && pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() != 3){
			offsetX = 0;
		}else{
			// An area wider than the surface is aligned by its left edge; otherwise it is centred.
			// Surface centre 500 and area centre 400 give an offset of 100.
			offsetX = surfaceBounds.width() < scaledArea.width()
					? surfaceBounds.left - scaledArea.left
					: surfaceBounds.centerX() - scaledArea.centerX();
		}

		// Vertical offset follows the same rule for height, with scroll type 2 as the exception.
		if(renderedPdf.innerHeightForSurface() && pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() != 2){
			offsetY = 0;
		}else{
			offsetY = surfaceBounds.height() < scaledArea.height()
					? surfaceBounds.top - scaledArea.top
					: surfaceBounds.centerY() - scaledArea.centerY();
		}

		// move to annotation
		getAnimationService().startMoveTo(offsetX, offsetY);
	}

	@Override
	public final void actionExecuteURI(Action action) {
		handleLinkAction(action);
	}

	public final void activateAutoPageFlip(String data, String first, String last, String frequency, String direction, String loop) {
		// Reading mode is ended before auto page flip starts, so only one of them runs.
		if(isReadingModeActivated()) endReading();

		final String data_=data, first_=first, last_=last, frequency_=frequency, direction_=direction, loop_=loop;
		// The start event is posted so it runs on the UI thread after the current work.
		post(new Runnable() { public void run() {
			getReadingService().action(PDFReadingService.START_EVENT, data_, first_, last_, frequency_, direction_, loop_);
		}});
	}
}
