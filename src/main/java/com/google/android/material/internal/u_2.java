package com.google.android.material.internal;

import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Preconditions;

import java.lang.reflect.Constructor;

final class u_2 {

  /**
   * The default hyphenation frequency depends on the API level. Only the API 23+ builder path
   * reads it.
   */
  static final int n =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
          ? StaticLayout.HYPHENATION_FREQUENCY_NORMAL
          : StaticLayout.HYPHENATION_FREQUENCY_NONE;

  private boolean l;
  private int g;
  private int d;
  private int e;
  private float h;
  private float i;

  private int j;
  private boolean k;

  private CharSequence a;
  private final TextPaint b;

  public static u_2 c(
    @NonNull CharSequence text, @NonNull TextPaint paint, int width) {
    return new u_2(text, paint, width);
  }

  /**
   * Defaults cover the whole text range, ALIGN_NORMAL, unlimited lines, spacing add 0 and multiply
   * 1, extra padding included, and no ellipsis.
   */
  private u_2(@NonNull CharSequence text, @NonNull TextPaint paint, int width) {
    this.a = text;
    this.b = paint;
    this.c = width;
    d = 0;
    e = text.length();

    f = Alignment.ALIGN_NORMAL;
    g = Integer.MAX_VALUE;
    h = 0;
    i = 1;
    j = n;
    k = true;
    m = null;
  }

  private final int c;
  private Alignment f;

  private TextUtils.TruncateAt m;

  private static boolean o;
  private static Constructor<StaticLayout> p;
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object q;

  /** Looks up the hidden StaticLayout constructor used below API 23. */
  private void b() throws u_2.a_2 {
    // The reflective lookup runs once per process. After it succeeds, the static constructor and
    // direction are reused without repeating the lookup.
    if (o) {
      return;
    }
    try {
      boolean isBidi =
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && l;
      q =
          isBidi
              ? TextDirectionHeuristics.RTL
              : TextDirectionHeuristics.LTR;
      p =
          StaticLayout.class.getDeclaredConstructor(
              CharSequence.class,
              int.class,
              int.class,
              TextPaint.class,
              int.class,
              Alignment.class,
              TextDirectionHeuristic.class,
              float.class,
              float.class,
              boolean.class,
              TextUtils.TruncateAt.class,
              int.class,
              int.class);
      // The constructor is not public, so it has to be made accessible before newInstance can call
      // it.
      p.setAccessible(true);
      o = true;
    } catch (Exception e) {
      // Any reflection failure is rethrown as a_2. The flag stays false, so the next call tries
      // the lookup again.
      throw new a_2(e);
    }
  }

  /** Build the {@link android.text.StaticLayout} after options have been set. */
  @NonNull
  public StaticLayout a() throws u_2.a_2 {
    // Null text is treated as the empty string.
    if (a == null) {
      a = "";
    }

    // A negative width is clamped to 0 before it is used for ellipsizing and as the layout width.
    int textWidth = Math.max(0, c);
    CharSequence textToUse = a;

    if (g == 1) {
      textToUse =
          TextUtils.ellipsize(a, b, textWidth, m);
    }

    // The end index is clamped to the length of the text actually laid out, because single-line
    // ellipsizing can shorten it. For example, 40 characters cut to 12 gives an end of 12. The
    // field keeps the smaller value for later calls on this builder.
    e = Math.min(textToUse.length(), e);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Single-line right-to-left text is switched to ALIGN_OPPOSITE. This overwrites the stored
      // alignment, so it also holds for any later build from the same builder.
      if (l && g == 1) {
        f = Alignment.ALIGN_OPPOSITE;
      }

      StaticLayout.Builder layoutBuilder =
          StaticLayout.Builder.obtain(textToUse, d, e, b, textWidth);
      layoutBuilder.setAlignment(f);
      layoutBuilder.setIncludePad(k);
      layoutBuilder.setTextDirection(l ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);

      if (m != null) {
        layoutBuilder.setEllipsize(m);
      }

      layoutBuilder.setMaxLines(g);

      // Line spacing is only set when it differs from the defaults of add 0 and multiply 1.
      if (h != 0 || i != 1) {
        layoutBuilder.setLineSpacing(h, i);
      }

      // Hyphenation is only applied when more than one line is allowed.
      if (g > 1) {
        layoutBuilder.setHyphenationFrequency(j);
      }

      return layoutBuilder.build();
    } else {
      // Below API 23, the layout is created through the reflected constructor.
      b();

      try {
        return Preconditions.checkNotNull(p).newInstance(
            textToUse,
            d,
            e,
            b,
            textWidth,
            f,
            Preconditions.checkNotNull(q),
            /* spacingmult= */ 1f,
            /* spacingadd= */ 0f,
            k,
            /* ellipsize= */ null,
            textWidth,
            g);
      } catch (Exception e) {
        throw new a_2(e);
      }
    }
  }

  /** Set the alignment. The default is {@link Alignment#ALIGN_NORMAL}. */
  @NonNull
  public u_2 d(@NonNull Alignment alignment) {
    this.f = alignment;
    return this;
  }

  /**
   * Set the text to be ellipsized, or null if no ellipsis. The default is {@code null}.
   *
   * @param ellipsize accepts same values as {@link TextUtils#ellipsize}
   * @see TextUtils#ellipsize(CharSequence, TextPaint, float, TextUtils.TruncateAt)
   */
  @NonNull
  public u_2 e(@Nullable TextUtils.TruncateAt ellipsize) {
    this.m = ellipsize;
    return this;
  }

  /**
   * Set the hyphenation frequency. One of {@link StaticLayout#HYPHENATION_FREQUENCY_NONE}, {@link
   * StaticLayout#HYPHENATION_FREQUENCY_NORMAL}, or {@link StaticLayout#HYPHENATION_FREQUENCY_FULL}.
   * The default is {@link StaticLayout#HYPHENATION_FREQUENCY_NONE} prior to API 23 and {@link
   * StaticLayout#HYPHENATION_FREQUENCY_NORMAL} at API 23+.
   */
  @NonNull
  public u_2 f(int hyphenationFrequency) {
    this.j = hyphenationFrequency;
    return this;
  }

  /**
   * Set whether to include extra space beyond font ascent and descent (which is needed to avoid
   * clipping in some languages, such as Arabic and Kannada). The default is {@code true}.
   */
  @NonNull
  public u_2 g(boolean includePad) {
    this.k = includePad;
    return this;
  }

  /**
   * Set whether the text is rtl. The default is {@code false}.
   */
  @NonNull
  public u_2 h(boolean isRtl) {
    this.l = isRtl;
    return this;
  }

  /**
   * Set the space between lines, where spacingAdd is added to the height of a line, and the line
   * height is multiplied by spacingMult. The default is 0 and 1, respectively.
   */
  @NonNull
  public u_2 i(float spacingAdd, float spacingMult) {
    this.h = spacingAdd;
    this.i = spacingMult;
    return this;
  }

  /**
   * Set the max number of lines. The default is {@link Integer#MAX_VALUE}.
   */
  @NonNull
  public u_2 j(int maxLines) {
    this.g = maxLines;
    return this;
  }

  /**
   * This checked exception wraps any failure to look up or call the StaticLayout constructor, with
   * the cause's message appended.
   */
  static class a_2 extends Exception {
    a_2(Throwable cause) {
      super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
    }
  }
}
