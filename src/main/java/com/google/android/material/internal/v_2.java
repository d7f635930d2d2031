/*
 * Holds an anti-aliased TextPaint set up from a TextAppearance and caches the width of text
 * measured with it. h applies a new appearance to the paint and marks the width dirty. f then
 * measures once and reuses that result until i, another h, or a font that loads later marks it
 * dirty again. The owner is reached through a weak reference: it supplies the drawable state
 * copied onto the paint, and b_2.a() tells it that the appearance changed.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class v_2 {

  private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);

  @Nullable private TextAppearance f;

  private final TextAppearanceFontCallback b =
      new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int resId) {
          // Marks the width dirty so the next f() remeasures, then tells the owner if it is still
          // reachable.
          v_2.this.d = true;
          b_2 callback = v_2.this.e.get();
          if (callback != null) {
            callback.a();
          }
        }

        @Override
        public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
          // A synchronous delivery is skipped; h itself marks the width dirty and notifies the
          // owner after applying the appearance.
          if (fontResolvedSynchronously) {
            return;
          }

          v_2.this.d = true;
          b_2 callback = v_2.this.e.get();
          if (callback != null) {
            callback.a();
          }
        }
      };

  /**
   * Starts dirty so that the first f() call measures.
   */
  private boolean d = true;

  private float c;

  /**
   * Weak, so this helper does not keep its owner alive; notifications are skipped once the owner
   * is gone.
   */
  private WeakReference<b_2> e = new WeakReference<>(null);

  public interface b_2
  {
    @NonNull
    int[] getState();
    boolean onStateChange(int[] state);
    /** Called when the text appearance has changed. */
    void a();
  }

  public v_2(@Nullable b_2 callback) {
    g(callback);
  }

  @Nullable
  public TextAppearance d() {
    return f;
  }

  @NonNull
  public TextPaint e() {
    return a;
  }

  /** Returns the cached width unless the text has been marked dirty. */
  public float f(@Nullable String text) {
    // The cache is not keyed on the text, so a different string gets the old width until i(true)
    // or h marks it dirty.
    if (!d) {
      return c;
    }

    CharSequence charSequence = text;
    c = c(charSequence);
    d = false;

    return c;
  }

  
  private float c(@Nullable CharSequence text) {
    return (text == null) ? 0 : (float) a.measureText(text, 0, text.length());
  }

  public void g(@Nullable b_2 callback) {
    e = new WeakReference<>(callback);
  }

  public void h(@Nullable TextAppearance textAppearance, @NonNull Context context) {
    // Compared by identity, so passing the same instance again changes nothing and notifies no
    // one.
    if (this.f == textAppearance) {
      return;
    }

    this.f = textAppearance;
    if (textAppearance != null) {
      textAppearance.updateMeasureState(context, a, b);
      b_2 callback = e.get();
      if (callback != null) {
        // The owner's state is copied onto the paint first, so that updateDrawState sees it.
        a.drawableState = callback.getState();
      }
      textAppearance.updateDrawState(context, a, b);
      d = true;
    }

    b_2 callback = e.get();
    if (callback != null) {
      callback.a();
      callback.onStateChange(callback.getState());
    }
  }

  public void i(boolean dirty) {
    this.d = dirty;
  }

  public void j(@NonNull Context context) {
    // Needs a non-null appearance set by an earlier h call.
    f.updateDrawState(context, a, b);
  }
}
