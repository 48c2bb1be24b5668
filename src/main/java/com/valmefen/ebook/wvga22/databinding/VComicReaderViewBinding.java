/*
 * Abstract binding for one comic page view. It exposes the PhotoView as ivComicView and keeps a
 * GPUImage in mGpu, which getGpu reads and the subclass's setGpu sets. The static helpers inflate
 * or bind the page layout with the default binding component.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.costomwidget.photoview.PhotoView;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Typed view references for the v_comic_reader_view layout (one comic page), with the page's
 * GPUImage as its variable.
 */
public abstract class VComicReaderViewBinding extends ViewDataBinding {
  @NonNull
  public final PhotoView ivComicView;

  @Bindable
  protected GPUImage mGpu;

  protected VComicReaderViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, PhotoView ivComicView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivComicView = ivComicView;
  }

  public abstract void setGpu(@Nullable GPUImage gpu);

  @Nullable
  public GPUImage getGpu() {
    return mGpu;
  }

  @NonNull
  public static VComicReaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The type argument lets the result come back as this class without a cast.
    return DataBindingUtil.<VComicReaderViewBinding>inflate(inflater, R.layout.v_comic_reader_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static VComicReaderViewBinding bind(@NonNull View view) {
    // The cast assumes the view was inflated from v_comic_reader_view; the layout id tells the
    // library which binding to build.
    return (VComicReaderViewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.v_comic_reader_view);
  }
}
