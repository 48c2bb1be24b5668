package udk.android.reader.view.pdf;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.CaretPosition;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFException;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.collaboration.CollaborationServerConnector;
import udk.android.reader.pdf.collaboration.CollaborationService;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.menu.ContextMenuLayer;
import udk.android.reader.view.pdf.scrap.Scrap;
import udk.android.reader.view.pdf.scrap.ScrapService;
import udk.android.util.AssignChecker;
import udk.android.util.FileUtil;
import udk.android.util.LogUtil;
import udk.android.util.PlainProcessCallback;
import udk.android.util.ProcessCallback;
import udk.android.util.ThreadUtil;
import udk.android.util.Workable;
import udk.android.widget.Alerter;
import udk.android.widget.FileDialog;

/**
 * FrameLayout that hosts the rendered document and its overlays, and receives document, transform,
 * search, action, annotation, form, animation, selection, render and zoom events through the
 * interfaces it implements.
 */
public final class PDFView extends FrameLayout implements
    PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, 
    ActionWorker, AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {
  
  /**
   * Set by unlockForAppendImageAndNoMoreRender, which saves without reactivating the view.
   */
  private boolean inputBlocked;

  private boolean initialized2;
  PDFViewContextMenuListener contextMenuListener;
  String contextMenuKey;
  PDF pdf;
  private OverlayedViewStack overlayStack;
  ContextMenuLayer contextMenuLayer;
  RenderedPDF renderedPdf;
  Runnable pendingTask;
  
  private WebViewerClientService webViewerClientService;
  
  private CollaborationService collaborationService;
  
  private InteractionService interactionService;
  private InteractionState interactionState;
  private InteractionFilter interactionFilter;

  ScrapService scrapService;
  
  KeyInputServiceSpec keyInputService;

  MediaControlService mediaControlService;
  
  private Object lock = new Object();
	
	public final void treatBannerViewForPageClose() {
    // Removal is skipped when the banner is not in the stack, so closing a page twice does nothing
    // extra.
    if (pdf.isUseBannerView(0)) {
      ThreadUtil.checkAndRunOnUiThread(new Runnable() {
        public void run() {
          View bannerView = pdf.getBannerView();
          if (overlayStack.contains(bannerView)) {
            overlayStack.remove(bannerView);
          }
        }
      });
    }
  }

  public final void treatBannerViewForPageOpen() {
    if (pdf.isUseBannerView(0)) {
      // The add is posted from a separate thread, so it never runs inside the caller's own call
      // stack, even when the caller is already on the UI thread. Unlike the close path, there is
      // no contains check before adding.
      new Thread(new Runnable() {
        public void run() {
          ThreadUtil.checkAndRunOnUiThread(new Runnable() {
            public void run() {
              overlayStack.add(pdf.getBannerView());
            }
          });
        }
      }).start();
    }
  }
	
	public final void triggerContinuousRendering(){
    // Continuous rendering is forced off unless direct input is enabled and a key input service
    // exists. With direct input on but cursor blink off, the current setting is left unchanged.
    if (!LibConfiguration.ENABLE_DIRECT_USER_INPUT || (keyInputService == null)) {
      renderedPdf.setContinuousRendering(false);
    }
    else {
      if(LibConfiguration.DIRECT_INPUT_CURSOR_BLINK){
        // direct user input is accepted
        renderedPdf.setContinuousRendering(keyInputService.isInited());
      }
    }
	}
	
	public final void trimAndAppendFullPageImageWithLock(final int pageIndex, Bitmap fullPage) throws PDFException {
    trimAndAppendFullPageImageWithLock(pageIndex, fullPage, null);
  }
	
	public final void trimAndAppendFullPageImageWithLock(int pageIndex, Bitmap fullPageBitmap, String tag) throws PDFException {
    // Aspect ratios are compared with exact float equality; the page ratio is taken at zoom 100.
    // For example, a 600x800 bitmap gives 0.75, while a 612x792 page gives about 0.7727, so this
    // throws.
    float btm_ar = (float) fullPageBitmap.getWidth() / fullPageBitmap.getHeight();
    float pdf_ar = pdf.getPageWidth(pageIndex, 100f) / pdf.getPageHeight(pageIndex, 100f);
    if (btm_ar != pdf_ar) {
      throw new PDFException("Wrong Bitmap Ratio");
    }
    // A null result is passed through as is. Otherwise right and bottom are widened by one pixel,
    // because Rect treats them as exclusive.
    Rect bounds = pdf.getEmptyTrimedBounds(fullPageBitmap);
    if (bounds != null) {
      ++bounds.right;
      ++bounds.bottom;
    }
    pdf.appendFullPageImage(fullPageBitmap, bounds, pageIndex, true, false, tag);
  }
	
	public final void trimAndAppendFullPageMonoColorImageWithLock(final int pageIndex, Bitmap fullPageBitmap, int mcCold, int mcHot, int thumbThreashHold) throws PDFException {
    trimAndAppendFullPageMonoColorImageWithLock(pageIndex, fullPageBitmap, mcCold, mcHot, thumbThreashHold, null);
	}
	 
	/**
	 * Unlike the full-colour variant, no aspect-ratio check is made here.
	 */
	public final void trimAndAppendFullPageMonoColorImageWithLock(int pageIndex, Bitmap fullPageBitmap, int mcCold, int mcHot, int thumbThreashHold, String tag) throws PDFException {
    Rect bounds = pdf.getEmptyTrimedBounds(fullPageBitmap);
    if (bounds != null) {
      ++bounds.right;
      ++bounds.bottom;
    }
    pdf.appendFullPageMonoColorImage(fullPageBitmap, bounds, mcCold, mcHot, thumbThreashHold, pageIndex, false, tag);
  }
	
	/**
	 * The annotation uid passed to the Workable is discarded. onComplete runs after both success
	 * and failure.
	 */
	public final void uiAddAnnotationAudio(final RectF viewBounds, String fullAudioAbsPath, String tag, Bitmap bounds, final Runnable onComplete) {
	  uiAddAnnotationMedia(
	      getPage(),
	      getZoom(),
	      convertViewBoundsToPageBounds(viewBounds),
	      fullAudioAbsPath,
	      tag,
	      bounds,
	      new Workable<String>() {
          public void work(String fullPageAbsPath) {
            if (onComplete != null) {
              onComplete.run();
            }
          }
	      });
	}
	
	public final void uiAddAnnotationMedia(int pageIndex, float zoom, RectF pageBounds,
	    final String mediaFileAbsPath, final String contents, final Bitmap bounds, final Workable<String> onComplete) {
	  // When the feature is off, this returns without calling onComplete.
	  if (!LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD) {
      return;
    }
	  final int _pageIndex = pageIndex;
	  final float _zoom = zoom;
	  final RectF _pageBounds = pageBounds;
	  runIfAnnotationAllowed(new Runnable() {
	    public void run() {
	      // The view is deactivated while the annotation is built. Every exit path below calls
	      // setActive(true) again and re-renders the current page.
	      setActive(false);
	      try {
          int pageIdx = _pageIndex;
          int pageWidth = (int) pdf.getPageWidth(pageIdx, _zoom);
          int pageHeight = (int) pdf.getPageHeight(pageIdx, _zoom);
          int thumbDimension = (int) LibConfiguration.ANNOTATION_AUDIO_THUMBNAIL_DEFAULT_DIMENSION_FOR_SCREEN;
          Bitmap thumbnail;

  	      // The parameter named bounds is the resource image, and it must be non-null. A null
  	      // value throws here and ends in the catch block. Worked example: dimension 100, page
  	      // 600x800 (ratio 0.75), resource 200x100 (ratio 2). The first branch applies, giving a
  	      // 100x75 thumbnail with the resource scaled to 100x50 and drawn at (0,12).
  	      float resourceRatio = (float) bounds.getWidth() / (float) bounds.getHeight();
  	      float backgroundRatio = (float) pageWidth / (float) pageHeight;
  	      int alignedResourceWidth = 0;
  	      int alignedResourceHeight = 0;
  	      
  	      if (resourceRatio > backgroundRatio) {
  	        thumbnail = Bitmap.createBitmap(thumbDimension, (int) (thumbDimension * backgroundRatio), Bitmap.Config.ARGB_8888);
  	        alignedResourceWidth = thumbnail.getWidth();
  	        alignedResourceHeight = (int) (alignedResourceWidth / resourceRatio);
  	      } else {
  	        thumbnail = Bitmap.createBitmap((int) (thumbDimension / backgroundRatio), thumbDimension, Bitmap.Config.ARGB_8888);
  	        alignedResourceHeight = thumbnail.getHeight();
  	        alignedResourceWidth = (int) (resourceRatio * alignedResourceHeight);
  	      }
  	      
  	      Graphics imageGraphics = new Graphics(thumbnail);
  	      // The thumbnail is cleared to transparent so the letterbox areas around the centered
  	      // resource stay empty.
  	      imageGraphics.clear(0x00000000);
  	      Bitmap resourceBitmap = Bitmap.createScaledBitmap(bounds, alignedResourceWidth, alignedResourceHeight, true);
  	      int x = (thumbnail.getWidth() - resourceBitmap.getWidth()) / 2;
  	      int y = (thumbnail.getHeight() - resourceBitmap.getHeight()) / 2;
  	      imageGraphics.drawBitmap(resourceBitmap, x, y);
  	      imageGraphics.freeRenderer();
  	      
          pdf.getAnnotationService().addAnnotation(pageIdx, _pageBounds, mediaFileAbsPath, contents, null, thumbnail, new ProcessCallback<AnnotationAddResult, Throwable>() {
            public void onSuccess(AnnotationAddResult result) {
              validateActivity();
              // On success onComplete receives the new annotation's uid; on every failure path it
              // receives null.
              if (onComplete != null) {
                onComplete.work(result.annotation.getUid());
              }
              ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                public void run() {
                  setActive(true);
                  renderedPdf.swapRenderPage(getPage(), getZoom(), true);
                }
              });
            }
            
            public void onFailure(Throwable error) {
              validateActivity();
              ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                public void run() {
                  setActive(true);
                  renderedPdf.swapRenderPage(getPage(), getZoom(), true);
                }
              });
              // The alert and onComplete run on the callback's thread, while reactivation is
              // posted to the UI thread.
              Alert.alertError(getContext(), Message.ERROR_CANNOT_HANDLE_ANNOTATION);
              if (onComplete != null) {
                onComplete.work(null);
              }
            }
          });
        } catch (Throwable th) {
          LogUtil.e(th);
          setActive(true);
          renderedPdf.swapRenderPage(getPage(), getZoom(), true);
          Alert.alertError(getContext(), Message.ERROR_CANNOT_HANDLE_ANNOTATION);
          if (onComplete != null) {
            onComplete.work(null);
          }
        }
	    }
	  });
	}

	public final void uiAddScrapEndConfirm(String title, String methodName, ProcessCallback<Scrap, Throwable> onComplete) {
	  if (!LibConfiguration.USE_SCRAP) {
      return;
    }
	  scrapService.uiAddScrapEndConfirm(getContext(), title, methodName, onComplete);
	}
	
	public final void uiAnnotV2CreateArrow() {
	  getToolbarService().uiAnnotationCreateArrow(this);
	}
	
	public final void uiAnnotV2CreateFreehand() {
	  getToolbarService().uiAnnotationCreateFreehand(this);
  }
	
	public final void uiAnnotV2CreateHighlight() {
	  getToolbarService().uiAnnotationCreateHighlight(this);
  }
	
	public final void uiAnnotV2CreateLine() {
	  getToolbarService().uiAnnotationCreateLine(this);
  }
	
	public final void uiAnnotV2CreateNote() {
	  getToolbarService().uiAnnotationCreateNote(this);
  }
	
	public final void uiAnnotV2CreateOval() {
	  getToolbarService().uiAnnotationCreateOval(this);
  }
	
	public final void uiAnnotV2CreateRectangle() {
	  getToolbarService().uiAnnotationCreateRectangle(this);
  }
	
	public final void uiAnnotV2CreateStrikeOut() {
	  getToolbarService().uiAnnotationCreateStrikeOut(this);
  }
	
	public final void uiAnnotV2CreateTextBox() {
	  getToolbarService().uiAnnotationCreateTextBox(this);
  }
	
	public final void uiAnnotV2CreateUnderline() {
	  getToolbarService().uiAnnotationCreateUnderline(this);
  }
	
	public final void uiClearFormFieldValues() {
	  if (!LibConfiguration.USE_FORM) {
      return;
    }
    new AlertDialog.Builder(getContext())
      .setMessage(Message.WOULDYOU_CLEAR_ALL_FORM_FIELD_DATA)
      .setPositiveButton(Message.YES, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          clearFormFieldValues();
        }
      })
      .setNegativeButton(Message.NO, null)
      .show();
	}
	
	public final void uiCollaborarionInit(CollaborationServerConnector connector){
	  if (!LibConfiguration.USE_COLLABORATION) {
      return;
    }
	  collaborationService.initCollaborationSystem(getContext(), connector);
	}
	
	public final void uiCollaborationSync() {
	  if (!LibConfiguration.USE_COLLABORATION) {
      return;
    }
	  // A null error is shown as the text "null" rather than dereferenced.
	  collaborationService.uiSync(this, new PlainProcessCallback(){
      public void onFailure(Throwable error) {
        Alert.alert(getContext(), Message.SYNCHRONIZATION_FAILED + ":" +
            (error == null ? "null" : error.toString()));
      }
      public void onSuccess() {
        validateActivity();
        try{
          // A listener error is only logged, so the success alert is still shown.
          trigger(DocumentListener.EVT_DOCUMENT_CHANGED, "?", Boolean.TRUE);
        } catch(Throwable th){
          LogUtil.e(th);
        }
        Alert.alert(getContext(), Message.SYNCHRONIZED);
      }
    });
	}
	
	public final void uiCollaborationSyncAfterConfirm() {
	 if (!LibConfiguration.USE_COLLABORATION) {
      return;
    }
   collaborationService.uiSyncAfterConfirm(this, new PlainProcessCallback(){
      public void onFailure(Throwable error) {
      Alert.alert(getContext(), error.getMessage());
      }
      public void onSuccess() {
        validateActivity();
        try{
          trigger(DocumentListener.EVT_DOCUMENT_CHANGED, "?", Boolean.TRUE);
        } catch (Throwable th){
          LogUtil.e(th);
        }
      Alert.alert(getContext(), Message.COLLABORATION_SYNCED);
      }
    });
  }
	
	public final void uiCompactSign(final Bitmap signBitmapFullFlat, RectF viewBounds, final Runnable onDone) {
	  if (!LibConfiguration.USE_SIGNATURE_TOOLKIT) {
	    if (onDone != null) {
        onDone.run();
      }
      return;
    }
	  // A signature image with no trimmed content returns here without calling onDone.
	  Rect bounds = pdf.getEmptyTrimedBounds(signBitmapFullFlat);
	  if (bounds == null) {
	    return;
	  }
	  ++bounds.right;
	  ++bounds.bottom;
	  // Only a cropped copy is recycled, never the caller's bitmap. When the trimmed bounds
	  // already cover the whole image, the original is used directly.
	  final boolean recyclable = (signBitmapFullFlat.getWidth() != bounds.width() ||
	      signBitmapFullFlat.getHeight() != bounds.height()) ? true : false;
	  final Bitmap signBitmap = recyclable ? Bitmap.createBitmap(
	      signBitmapFullFlat, bounds.left, bounds.top, bounds.width(), bounds.height()) : signBitmapFullFlat;
	  int pageIndex = getPage();
	  float zoom = getZoom();
	  
	  // The trim is mapped onto viewBounds, which is modified in place. Example: a 400x200 bitmap
	  // shown in a 200x100 view gives hs = vs = 0.5. Trimmed bounds of 10,20,390,180 move left by
	  // +5 and top by +10, and pull right in by 5 and bottom in by 10.
	  float hs = viewBounds.width() / signBitmapFullFlat.getWidth();
	  float vs = viewBounds.height() / signBitmapFullFlat.getHeight();
	  viewBounds.left += (bounds.left * hs);
	  viewBounds.top += (bounds.top * vs);
	  viewBounds.right -= ((signBitmapFullFlat.getWidth() - bounds.right) * hs);
	  viewBounds.bottom -= ((signBitmapFullFlat.getHeight() - bounds.bottom) * vs);
	  RectF pageBounds = renderedPdf.rs2pdf(viewBounds);
	  
	  // Both outcomes release the cropped copy and run onDone.
	  pdf.getSignService().uiSignature(getContext(), signBitmap, pageIndex, zoom, pageBounds, new PlainProcessCallback() {
      public void onFailure(Throwable error) {
        if (recyclable) {
          signBitmap.recycle();
        }
        if (onDone != null) {
          onDone.run();
        }
      }
      public void onSuccess() {
        if (recyclable) {
          signBitmap.recycle();
        }
        if (onDone != null) {
          onDone.run();
        }
      }
    });
	}
	
	public final void uiCropPage() {
	  uiCropPage(null);
	}
	
	public final void uiCropPage(Runnable onSuccess) {
	  pdf.getPageTransformService().uiCrop(this, onSuccess);
	}
	
	public final void uiDeactivateContextMenu(){
		// The key is cleared before the listener is notified. The layer is unregistered only if it
		// is currently registered.
		contextMenuKey = null;
    if(contextMenuListener != null) contextMenuListener.onDeactivateContextMenu();
    if(contextMenuLayer.isRegisted()) {
      contextMenuLayer.uiUnregist();
    }
	}
	
	public final void uiExportStandardUserData() {
	  pdf.getUserDataService().uiExportStandardUserData(getContext());
	}

  public final void uiExportXFDF() {
    pdf.getUserDataService().uiExportXFDF(getContext(), true, true);
  }
  
  public final void uiFlattenAllAnnotationExceptWidget() {
    if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
      return;
    }

    final Context context = getContext();
    // Flattening cannot be undone, so it only runs after explicit confirmation.
    new AlertDialog.Builder(context)
        .setMessage(Message.IT_IS_IMPOSSIBLE_TO_RESTORE_FLATTENED_ANNOTATION_ABORIGINALLY_LATER)
        .setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // The progress dialog cannot be cancelled; it is dismissed on the UI thread after both
            // success and failure.
            final ProgressDialog progress = ProgressDialog.show(context, null,
                Message.FLATTENING_ANNOTATIONS_PLEASE_WAIT, true, false);
            final Runnable dismissDialog = new Runnable() {
              public void run() {
                validateActivity();
                if (progress.isShowing()) {
                  progress.dismiss();
                }
              }
            };
            new Thread() {
              public void run() {
                try {
                  validateActivity();
                  pdf.getAnnotationService().flattenAnnotationsExceptWidget();
                  ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                    public void run() {
                      dismissDialog.run();
                      Alert.alert(getContext(), Message.ANNOTATIONS_ARE_FLATTENED);
                    }
                  });
                } catch (final Throwable th) {
                  ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                    public void run() {
                      dismissDialog.run();
                      LogUtil.e(th);
                    }
                  });
                }
              }
            }.start();
          }
        })
        .setNegativeButton(Message.CANCEL, null)
        .show();
  }
  
  public final void uiFlattenSaveAs(final boolean compact, String title, final String label) {
    if (!LibConfiguration.USE_FORM) {
      return;
    }
    if (!isOpened()) {
      return;
    }
    final Context context = getContext();
    String initPath = pdf.getFilePath();
    // Example: "/a/Book.PDF" becomes "/a/Book.flatten.pdf", and "/a/book" becomes
    // "/a/book.flatten.pdf". A document without a file path defaults to the book directory and its
    // open-time uid.
    if (AssignChecker.isAssigned(initPath)) {
      if (initPath.toLowerCase().endsWith(".pdf")) {
        initPath = initPath.replaceAll("(?i)\\.pdf$", ".flatten.pdf");
      } else {
        initPath += ".flatten.pdf";
      }
    } else {
      initPath = LibConfiguration.getBookDir(context) + File.separator + pdf.getUnsafeUidForOpenTime() + ".pdf";
    }
    final FileDialog dialog = new FileDialog(context, new File(initPath), null, null, false, true, true);
    dialog.setTitle(title);
    dialog.setPositiveButton(label, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
        String path = dialog.getPath();
        try {
          // A null path from the dialog throws here and ends in the toast.
          if (!path.toLowerCase().endsWith(".pdf")) {
            path += ".pdf";
          }
          File f;
          // Existing names are numbered: "out.pdf" becomes "out_1.pdf", then "out_2.pdf", and so
          // on until a free name is found. After the first step the extension is already lower
          // case, so the case-sensitive replacement still matches.
          for (int k = 1; (f = new File(path)).exists(); ++k) {
            // avoid conflict
            if (k == 1) {
              path = path.replaceAll("(?i)\\.pdf$", "_" + k + ".pdf");
            } else {
              path = path.replaceAll("_" + (k - 1) + "\\.pdf$", "_" + k + ".pdf");
            }
          }
          // f is the free path found above. Creating and then deleting it probes that the location
          // is writable before flattening starts.
          FileUtil.touch(path);
          f.delete();
          flattenSaveAs(compact, path, null);
        } catch (Exception e) {
          LogUtil.e(e);
          Toast.makeText(context, Message.ERROR_INCORRECT_FILEPATH, Toast.LENGTH_SHORT).show();
        }
      }
    });
    dialog.show();
  }
  
  public final void uiImportSinglePagePDF(final RectF viewBounds, final String PDFFileAbsPath, final Runnable onComplete){
    ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), Message.PROCESSING, new Runnable() {
      public void run() {
        // Page and zoom are read when the background task runs, not when this method is called.
        pdf.getPageTransformService().importPDF(getPage(), getZoom(), convertViewBoundsToPageBounds(viewBounds), PDFFileAbsPath, 1);
      }
    }, new Runnable() {
      public void run() {
        if (onComplete != null) {
          onComplete.run();
        }
      }
    });
  }
  
  public final void uiImportSinglePagePDF(final String PDFFileAbsPath, final Runnable onComplete){
    ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), Message.PROCESSING, new Runnable() {
      public void run() {
        pdf.getPageTransformService().importPDF(getPage(), PDFFileAbsPath, 1);
      }
    }, new Runnable() {
      public void run() {
        if (onComplete != null) {
          onComplete.run();
        }
      }
    });
  }
  
  public final void uiImportStandardUserData() {
    pdf.getUserDataService().uiImportStandardUserData(getContext());
  }

  public final void uiImportXFDF() {
    pdf.getUserDataService().uiImportXFDF(getContext());
  }
  
  @Deprecated
  public final void uiMultimediaList() {
    mediaControlService.uiMultimediaList();
  }

  public final void uiPageLayout() {
    final Context context = getContext();
    final String[] labels = new String[] {
        Message.PAGE_LAYOUT_SINGLE_PAGE,
        Message.PAGE_LAYOUT_DOUBLE_PAGE_COVER,
        Message.PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER
    };
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // The choice is matched by label text, so the order of labels does not matter.
        if (Message.PAGE_LAYOUT_SINGLE_PAGE.equals(labels[which])) {
          setDoublePageViewing(false);
        } else if (Message.PAGE_LAYOUT_DOUBLE_PAGE_COVER.equals(labels[which])) {
          setDoublePageViewing(true);
          setDoublePageCoverExists(true);
        } else if (Message.PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER.equals(labels[which])) {
          setDoublePageViewing(true);
          setDoublePageCoverExists(false);
        }
      }
    };
    new AlertDialog.Builder(context).setTitle(Message.PAGE_LAYOUT).setItems(labels, listener).show();
  }
  
  @Deprecated
  public final void uiPlayAllMultimedia(final Context context, final Runnable onComplete) {
    mediaControlService.uiPlayAllMultimedia(context, onComplete);
  }
  
  @Deprecated
  public final void uiPlayMultimedia(final Context context,
      final PlayableMediaInfo[] medias, final int width, final float zoom, final PointF point, final Runnable onComplete) {
    mediaControlService.uiPlayMultimedia(context, medias, width, zoom, point, onComplete);
  }
  
  @Deprecated
  public final void uiPlayMultimedia(final Context context,
      final PlayableMediaInfo[] medias, final int width, final float zoom, final PointF point, final boolean navigation, final Runnable onComplete) {
    mediaControlService.uiPlayMultimedia(context, medias, width, zoom, point, navigation, onComplete);
  }
  
  @Deprecated
  public final void uiPlayMultimedia(final Context context, final PlayableMediaInfo[] medias, final Runnable onComplete) {
    mediaControlService.uiPlayMultimedia(context, medias, onComplete);
  }
  
  public final void uiPunchWithAreaSelection() {
    if (!LibConfiguration.USE_PAGE_TRANSFORM || !LibConfiguration.USE_PAGE_TRANSFORM_PUNCH) {
      return;
    }
    startSquareAreaSelection(new ProcessCallback<RectF, Throwable>() {
      public void onFailure(Throwable error) {
        // A null error is not logged.
        if (error != null) {
          LogUtil.e(error);
        }
      }
      public void onSuccess(final RectF pageBounds) {
        final Context context = getContext();
        new AlertDialog.Builder(context)
            .setMessage(Message.DELETE_CONTENTS_IN_THE_SELECTED_AREA)
            .setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                ThreadUtil.backgroundExecuteWithProgressDialog(context, Message.PROCESSING, new Runnable() {
                  public void run() {
                    pdf.getPageTransformService().punch(pageBounds);
                  }
                }, null);
              }
            })
            .setNegativeButton(Message.CANCEL, null)
            .show();
      }
    }, true);
  }
  
  public final void uiPunchWithTextSelection() {
    if (!LibConfiguration.USE_PAGE_TRANSFORM || !LibConfiguration.USE_PAGE_TRANSFORM_PUNCH) {
      return;
    }
    TextSelectionService textSelectionService = getTextSelectionService();
    if (!textSelectionService.hasSelection()) {
      return;
    }
    // The caret positions are captured before the selection is cleared, because afterwards they
    // could no longer be read from the service.
    final CaretPosition caretPositionBegin = textSelectionService.getSelectionBegin();
    final CaretPosition caretPositionEnd = textSelectionService.getSelectionEnd();
    getTextSelectionService().clearSelection();
    final Context context = getContext();
    new AlertDialog.Builder(context)
        .setTitle(Message.PUNCH)
        .setMessage(Message.DELETE_CONTENTS_IN_THE_SELECTED_AREA)
        .setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            ThreadUtil.backgroundExecuteWithProgressDialog(context, Message.PROCESSING, new Runnable() {
              public void run() {
                pdf.getPageTransformService().punch(caretPositionBegin, caretPositionEnd);
              }
            }, null);
          }
        })
        .setNegativeButton(Message.CANCEL, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {}
        })
        .setCancelable(false)
        .show();
  }
  
	/** Shows a confirm dialog, then reports to callback whether the page was removed. */
	public final void uiRemoveAddedPage(final int pageIndex, final PlainProcessCallback callback) {
		final Context context = getContext();
		// Refusal and a failed removePage both report onFailure with a null error.
		if (!isAddedPage(pageIndex)) {
			Alerter.shortNotice(context, Message.YOU_CAN_REMOVE_ONLY_ADDED_PAGE);
			if (callback != null) {
        callback.onFailure(null);
      }
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(Message.NOTIFY)
				.setMessage(Message.WOULDYOU_DELETE_THIS_PAGE)
				.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						boolean success = removePage(pageIndex);
						if (callback != null) {
              if (success) {
                callback.onSuccess();
              }
              else {
                callback.onFailure(null);
              }
						}
					}
				})
				.setNegativeButton(Message.CANCEL, null)
				.show();
	}
	
	public final void uiRotatePage() {
	  pdf.getPageTransformService().uiRotate(getContext());
	}
	
	public final void uiSaveAs(final String filepath,
	    final boolean compact, final boolean async, final PlainProcessCallback callback) {
	  // When the document is not open, this returns without calling the callback.
	  if (!isOpened()) {
      return;
    }
	  if (async) {
	    runWithProgress(filepath, compact, callback);
	  } else {
  	  // With async false, saving runs on the caller's thread.
  	  boolean r = compact ? pdf.compactAs(filepath) : pdf.saveAs(filepath);
  	  if (callback != null) {
        if (r) {
          callback.onSuccess();
        } else {
          callback.onFailure(new Exception(Message.ERROR_CANT_SAVE_THIS_DOCUMENT));
        }
      }
	  }
	}
	
	public final void uiSaveAs(final boolean compact, File path, final PlainProcessCallback callback) {
	  if (!isOpened()) {
      return;
    }
    final Context context = getContext();
    
    String initFilePath = pdf.getFilePath();
    if (AssignChecker.isAssigned(initFilePath)) {
      if (initFilePath.toLowerCase().endsWith(".pdf")) {
        initFilePath = initFilePath.replaceAll("(?i)\\.pdf$", ".copy.pdf");
      } else {
        initFilePath += ".copy.pdf";
      }
    } else {
      initFilePath = LibConfiguration.getBookDir(context) + File.separator + pdf.getUnsafeUidForOpenTime() + ".pdf"; 
    }
    // A given directory replaces only the directory part of the suggested name.
    if (path != null) {
      initFilePath = path.getAbsolutePath() + File.separator + new File(initFilePath).getName(); 
    }
    final FileDialog dialog = new FileDialog(context, new File(initFilePath), null, null, false, true, true);
    dialog.setTitle(Message.SAVE_AS);
    dialog.setPositiveButton(Message.CONFIRM, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
        final String path = dialog.getPath();
        final ProgressDialog progress = ProgressDialog.show(context, null, Message.PROCESSING, true, false);
        final Runnable dismissDialog = new Runnable() {
          public void run() {
            validateActivity();
            if (progress.isShowing()) {
              progress.dismiss();
            }
          }
        };
        new Thread() {
          public void run() {
            try {
              final boolean r = compact ? pdf.compactAs(path) : pdf.saveAs(path);
              ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                public void run() {
                  dismissDialog.run();
                  // The callback is used only on success. With no callback, success shows a toast.
                  // A false result shows an error alert without informing the callback.
                  if (r && (callback != null)) {
                    callback.onSuccess();
                  } else {
                    if (r) {
                      Toast.makeText(context, Message.COMPLETE, Toast.LENGTH_SHORT).show();
                    } else {
                      Alert.alertError(context, Message.ERROR_CANT_SAVE_THIS_DOCUMENT);
                    }
                  }
                }
              });
            } catch (final Throwable th) {
              ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                public void run() {
                  dismissDialog.run();
                  LogUtil.e(th);
                }
              });
            }
          }
        }.start();
      }
    });
    dialog.show();
	}
	
	public final void uiSaveAs(boolean compact, final PlainProcessCallback callback) {
	  uiSaveAs(compact, null, callback);
	}
	
	public final void uiSnapShot() {
	  if (!LibConfiguration.USE_EXTRACT_DATA) {
      return;
    }
	  final Context context = getContext();
	  final ProgressDialog progress = ProgressDialog.show(context, null, Message.PROCESSING, true, false);
	  new ScreenSnapShot(this, progress, context).start();
	}
  
	public final void unlockForAppendImage() {
	  // The save runs before reactivation, so the re-render reflects the appended images.
	  pdf.save();
    setActive(true);
    renderedPdf.swapRenderPage(getPage(), getZoom(), true);
	}
  
  public final void unlockForAppendImageAndLazyRender(final int delayMillis) {
    // The uid is captured before saving, so the delayed render can be skipped if a different
    // document was opened during the delay.
    final String uid = pdf.getUnsafeUidForOpenTime();
    pdf.save();
    Thread th = new Thread() {
      public void run() {
        ThreadUtil.sleepQuietly(delayMillis);
        // skip rendering if another document was opened meanwhile
        if (!uid.equals(pdf.getUnsafeUidForOpenTime())) {
          return;
        }
        setActive(true);
        renderedPdf.swapRenderPage(getPage(), getZoom(), true);
      }
    };
    // The thread is a daemon, so a pending delayed render does not keep the process alive.
    th.setDaemon(true);
    th.start();
  }
  
  public final void unlockForAppendImageAndNoMoreRender() {
    // The view is left inactive and no re-render is scheduled.
    inputBlocked = true;
    pdf.save();
  }
	
	public final void updateAnnotationAuthor(
	    int uid, String author, String flattenedAppearanceStreamContent) {
	  if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
      return;
    }
	  pdf.getAnnotationService().updateAnnotationAuthor(uid, author, flattenedAppearanceStreamContent);
	}
	
	public final void updateAnnotationColor(int uid, String hex, int color) {
	  if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
      return;
    }
	  pdf.getAnnotationService().updateAnnotationColor(uid, hex, color);
	}
  
}
