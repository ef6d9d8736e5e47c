/*
 * Turns byte counts into short display strings with localized KB, MB, GB or bytes suffixes taken
 * from Android resources. format and formatRoundingUp share formatInternal, which picks a unit
 * band, truncates or rounds up, and stores in mWasItPlural whether the shown number is other than
 * one, so wasItPlural only reflects the most recent call. isPlural answers without formatting, and
 * legacyFormat is a separate scheme with its own bands.
 */
package com.meltelio.android.common.utils;

import android.content.res.Resources;

import com.meltelio.android.common.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.inject.Inject;

public class SizeFormatter {
    /**
     * Binary multiples; GB's product is computed in int, which still holds 1,073,741,824 before
     * widening to long.
     */
    public static final long MB = 1024*1024;
    public static final long KB = 1024;
    public static final long GB = 1024*1024*1024;
    /**
     * Written by formatInternal for positive input and left unchanged for zero or negative input,
     * so wasItPlural can then report an earlier call's result.
     */
    private boolean mWasItPlural = false;
    /**
     * Affects only the bytes suffix; KB, MB and GB suffixes are the same in both modes.
     */
    private SuffixMode mSuffixMode = SuffixMode.Long;
    private final Resources resources;

    @Inject
    public SizeFormatter(Resources resources) {
        this.resources = resources;
    }

    private String getGbSuffix() {
        return addSpaceIfNeeded(getGbString());
    }

    public String getGbString() {
        return resources.getString(R.string.gb_suffix);
    }

    private String getMbSuffix() {
        return addSpaceIfNeeded(getMbString());
    }

    public String getMbString() {
        return resources.getString(R.string.mb_suffix);
    }

    private String getKbSuffix() {
        return addSpaceIfNeeded(resources.getString(R.string.kb_suffix));
    }

    private String getBytesSuffix() {
        return addSpaceIfNeeded(resources.getString(mSuffixMode.getBytesSuffixResourceId()));
    }

    public void setSuffixMode(SuffixMode suffixMode) {
        this.mSuffixMode = suffixMode;
    }

    private String addSpaceIfNeeded(String string) {
        // The boolean resource is read on every call, so spacing follows the current
        // configuration.
        if (resources.getBoolean(R.bool.space_before_size_suffix))
            return " " + string;
        return string;
    }

    public String formatRoundingUp(long bytes) {
        return formatInternal(bytes, true);
    }

    public boolean wasItPlural() {
        return mWasItPlural;
    }

    public String format(long value) {
        return formatInternal(value, false);
    }

    public String formatMb(long value) {
        // Always MB with one decimal, e.g. 1,572,864 bytes gives 1.5; String.format uses the
        // default locale, so the decimal separator can differ.
        return String.format("%.1f%s", (float)value / (float)MB, getMbSuffix());
    }

    public String[] getMbGbOptions() {
        return new String[]{getMbString(), getGbString()};
    }

    /**
     * Uses the band thresholds of formatInternal without rounding up, and returns false for zero
     * and negative input.
     */
    public boolean isPlural(long bytes) {
        boolean result;
        if (bytes <= 0) {
            result = false;
        } else if (bytes >= GB) {
            // Under 10 GB the whole number of gigabytes decides; from 10 GB up the value is set to
            // -1, so the result is plural.
            int gbFraction = (bytes / GB < 10) ? (int) (1d * bytes / (double) GB) : -1;
            if (gbFraction == 1) {
                result = false;
            } else {
                result = true;
            }
        } else if (bytes >= 1000 * MB) {
            result = false;
        } else if (bytes >= MB) {
            int mbFraction = (int) (bytes / MB);
            if (mbFraction == 1) {
                result = false;
            } else {
                result = true;
            }
        } else if (bytes >= 1000 * KB) {
            result = false;
        } else if (bytes >= KB) {
            int kbFraction = (int) (bytes / KB);
            if (kbFraction == 1) {
                result = false;
            } else {
                result = true;
            }
        } else if (bytes >= 1000) {
            result = false;
        } else if (bytes == 1) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * roundUp switches each division to a ceiling, e.g. 1,536 bytes gives 1 KB when truncating and
     * 2 KB when rounding up. Values from 1000 units up to the next power of 1024 are shown as 1 of
     * the next unit, so displayed numbers stay below 1000.
     */
    private String formatInternal(long bytes, boolean roundUp) {
        String result;
        if (bytes<=0) {
          result = "0"+getMbSuffix();
        } else if (bytes>=GB) {
            if (bytes/GB<10) { // if larger than 10gb, stop showing it as floating point, ever
                // 0.# shows at most one decimal, e.g. 1.21 GB shows 1.3 under CEILING and 1.2
                // under HALF_UP; plurality follows only the whole part, so 1.5 GB counts as
                // singular.
                DecimalFormat df = new DecimalFormat("0.#");
                if (roundUp) {
                    df.setRoundingMode(RoundingMode.CEILING);
                } else {
                    df.setRoundingMode(RoundingMode.HALF_UP);
                }
                float gbs = (float)(bytes)/(float)GB;
                mWasItPlural = ((int)gbs)!=1;
                result = df.format(gbs) + getGbSuffix();
            } else {
                mWasItPlural = true;
                result = ((int)((roundUp)?Math.ceil(1d*bytes/(double)GB):(bytes/GB)))+getGbSuffix();
            }
        } else if (bytes>=1000*MB) {
            mWasItPlural = false;
            result = "1"+getGbSuffix();
        } else if (bytes>=MB) {
            int mbFraction = (int)((roundUp)?((int)Math.ceil(1d*bytes/(double)MB)):(bytes/MB));
            mWasItPlural = (mbFraction!=1);
            result = mbFraction+getMbSuffix();
        } else if (bytes>=1000*KB) {
            mWasItPlural = false;
            result = "1"+getMbSuffix();
        } else if (bytes>=KB) {
            int kbFraction = (int)((roundUp)?((int)Math.ceil(1d*bytes/(double)KB)):(bytes/KB));
            mWasItPlural = (kbFraction!=1);
            result = kbFraction+getKbSuffix();
        } else if (bytes>=1000) {
            mWasItPlural = false;
            result = "1"+getKbSuffix();
        } else {
            mWasItPlural = (bytes!=1);
            result = bytes+" "+getBytesSuffix();
        }
        return result;
    }

    /**
     * Older scheme: -1 gives ?, anything under 1 KB shows as 1 KB, values under 512 KB show
     * truncated whole KB, and larger values get at most one digit after the point.
     */
    public String legacyFormat(long value) {
        if (value == -1) {
            return "?";
        }
        else if (value == 0) {
            return "0" + getKbSuffix();
        }
        else if (value < KB) {
            return "1" + getKbSuffix();
        }
        else if (value < KB * 512) {
            return (value / KB) + getKbSuffix();
        }
        else if (value < MB) {
            String mega = "" + (value / (double) MB);
            if (mega.length() > 2) {
                mega = mega.substring(0, 3);
            }
            return mega + getMbSuffix();
        }
        else if (value < GB) {
            long mega = (value / MB);
            // Gives one digit from the remainder, e.g. 1,572,864 bytes leaves 524,288, which gives
            // 5 and so 1.5; a digit of 0 or 10 prints only the whole part.
            long fraction = (value % MB) / 104857;

            if (fraction > 0 && fraction < 10) {
                return mega + "." + fraction + getMbSuffix();
            }
            else {
                return mega + getMbSuffix();
            }
        }

        else {
            long giga = (value / GB);
            long fraction = (value % GB) / 107374182;

            if (fraction > 0 && fraction < 10) {
                return giga + "." + fraction + getGbSuffix();
            }
            else {
                return giga + getGbSuffix();
            }
        }
    }

    public static enum SuffixMode {
        Long {
            @Override
            public int getBytesSuffixResourceId() {
                return R.string.bytes_suffix_long;
            }
        },
        Short {
            @Override
            public int getBytesSuffixResourceId() {
                return R.string.bytes_suffix_short;
            }
        };
        public abstract int getBytesSuffixResourceId();
    }
}
