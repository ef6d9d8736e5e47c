/*
 * Reports CPU facts on demand: the core count, the highest and lowest per-core maximum frequency,
 * the architecture and a small set of features. Each group is computed on its first request from
 * files under /sys/devices/system/cpu, from /proc/cpuinfo, from the os.arch property or from the
 * runtime, and is then cached in instance fields whose starting values mark it as not yet
 * computed. The two frequency getters share one loader, keyed on mCPUMaxFreqKHz. The type, feature
 * and raw-content getters share another, keyed on mCpuType. A single instance, created when the
 * class loads, is handed out by getInstance.
 */
package com.facebook.common.cpu;

import com.facebook.common.stringformat.StringFormatUtil;
import com.facebook.debug.log.BLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;

public class ProcessorInfoUtil {
    private static final Class<?> TAG;
    private static final String CPU_CHIPSET_FILE_NAME = "/proc/cpuinfo";
    private static final ProcessorInfoUtil THE_ONE;
    /**
     * Zero marks a count or frequency as not yet computed, so a computed result of zero has to be
     * stored as UNKNOWN to stay cached.
     */
    private static final int UNINITIALIZED = 0;
    public static final int UNKNOWN = -1;
    /**
     * Filled by setProcessorNameAndFeatures with every trimmed /proc/cpuinfo line, each prefixed
     * by "|", or with a note on why reading failed.
     */
    private String mProcCpuInfoFileContent;
    private EnumSet<CpuFeature> mCpuFeatures;
    /**
     * Highest of the per-core maximum frequencies read, in kHz; zero until setCPUMaxFreqKHzBounds
     * runs.
     */
    private int mCPUMaxFreqKHz;
    /**
     * Starts at Integer.MAX_VALUE so the first reading always lowers it; it ends as UNKNOWN when
     * it is not below the highest value.
     */
    private int mLowPowerCPUMaxFreqKHz;
    /**
     * UNINITIALIZED until setProcessorNameAndFeatures runs; that method is the only place it
     * changes.
     */
    private CpuType mCpuType;
    private int mReliableNumberOfCPUCores;
    private int mUnreliableNumberOfCPUCores;
    
    private ProcessorInfoUtil() {
        super();
        this.mCPUMaxFreqKHz = UNINITIALIZED;
        this.mLowPowerCPUMaxFreqKHz = Integer.MAX_VALUE;
        this.mCpuType = CpuType.UNINITIALIZED;
    }
    
    public static ProcessorInfoUtil getInstance() {
        return ProcessorInfoUtil.THE_ONE;
    }
    
    /**
     * Counts entries in /sys/devices/system/cpu named "cpu" followed by digits, e.g. cpu0 to cpu7
     * give 8; entries such as cpufreq or cpuidle fail the pattern.
     */
    public int tryGetReliableNumberOfCPUCores() {
        if (this.mReliableNumberOfCPUCores == UNINITIALIZED) {
            try {
                this.mReliableNumberOfCPUCores = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                    @Override
                    public boolean accept(final File file) {
                        return file.getName().matches("cpu[0-9]+");
                    }
                }).length;
                // A zero count becomes UNKNOWN so it stays cached instead of equalling the zero
                // marker and being recounted on every call.
                if (this.mReliableNumberOfCPUCores == 0) {
                    this.mReliableNumberOfCPUCores = UNKNOWN;
                }
            }
            catch (Exception ex) {
                // listFiles returns null when the path is not a readable directory; the resulting
                // exception lands here and also yields UNKNOWN.
                BLog.w(ProcessorInfoUtil.TAG, "Unable to get reliable CPU Core count", ex);
                this.mReliableNumberOfCPUCores = UNKNOWN;
            }
        }
        return this.mReliableNumberOfCPUCores;
    }
    
    public int getUnreliableNumberOfCPUCores() {
        if (this.mUnreliableNumberOfCPUCores == UNINITIALIZED) {
            // Floored at 1 so the cached value can never equal the zero marker.
            this.mUnreliableNumberOfCPUCores = Math.max(Runtime.getRuntime().availableProcessors(), 1);
        }
        return this.mUnreliableNumberOfCPUCores;
    }
    
    /**
     * The sysfs count is either UNKNOWN or positive, and the runtime fallback is at least 1, so
     * the result is always at least 1.
     */
    public int getBestGuessNumberOfCPUCores() {
        final int reliableCores = this.tryGetReliableNumberOfCPUCores();
        if (reliableCores != UNKNOWN) {
            return reliableCores;
        }
        return this.getUnreliableNumberOfCPUCores();
    }
    
    /**
     * Widens the running range: a higher reading raises mCPUMaxFreqKHz and a lower one lowers
     * mLowPowerCPUMaxFreqKHz.
     */
    private void updateCPUMaxFreqKHzBounds(final int frequencyKHz) {
        if (frequencyKHz > this.mCPUMaxFreqKHz) {
            this.mCPUMaxFreqKHz = frequencyKHz;
        }
        if (frequencyKHz < this.mLowPowerCPUMaxFreqKHz) {
            this.mLowPowerCPUMaxFreqKHz = frequencyKHz;
        }
    }
    
    /**
     * Reads the first line of the core's cpuinfo_max_freq file as an integer in kHz; a missing
     * file is skipped, while a read or parse error propagates to setCPUMaxFreqKHzBounds.
     */
    private void updateCPUMaxFreqKHzBoundsFromCore(final int core) throws IOException {
        final String filenameTemplate = "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq";
        final File file = new File(StringFormatUtil.formatStrLocaleSafe(filenameTemplate, core));
        if (file.exists()) {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                this.updateCPUMaxFreqKHzBounds(Integer.parseInt(bufferedReader.readLine()));
            }
            finally {
                bufferedReader.close();
            }
        }
    }
    
    /**
     * Samples only the first and the last core, e.g. core 0 at 1500000 and core 7 at 2200000 give
     * a maximum of 2200000 and a low-power value of 1500000; cores in between are never read.
     */
    private void setCPUMaxFreqKHzBounds() {
        try {
            this.updateCPUMaxFreqKHzBoundsFromCore(0);
            if (this.tryGetReliableNumberOfCPUCores() > 1) {
                this.updateCPUMaxFreqKHzBoundsFromCore(this.tryGetReliableNumberOfCPUCores() - 1);
            }
            // /proc/cpuinfo is consulted only when neither sysfs file yielded a value.
            if (this.mCPUMaxFreqKHz == UNINITIALIZED) {
                final File file = new File(CPU_CHIPSET_FILE_NAME);
                if (file.exists()) {
                    final BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                    try {
                        while (true) {
                            final String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            // Only the first "cpu MHz" entry is used
                            if (line.startsWith("cpu MHz")) {
                                // Takes the text starting two characters past the last separator
                                // character and converts MHz to kHz, e.g. 1800.000 becomes
                                // 1800000; the int cast truncates any fraction of a kHz.
                                this.updateCPUMaxFreqKHzBounds((int)(Float.parseFloat(line.substring(line.lastIndexOf(58) + 2)) * 1000.0f));
                                break;
                            }
                        }
                    }
                    finally {
                        bufferedReader.close();
                    }
                }
            }
        }
        catch (Exception ex) {
            BLog.w(ProcessorInfoUtil.TAG, "Unable to read a CPU core maximum frequency", ex);
            // Any failure, even after a partial read, marks the maximum UNKNOWN; the check below
            // then also marks the low-power value UNKNOWN, and because -1 is not the zero marker
            // the read is not retried.
            this.mCPUMaxFreqKHz = UNKNOWN;
        }
        // Equal bounds mean a single distinct value was seen, e.g. one core or both sampled cores
        // at 1800000, so no separate low-power figure is reported; bounds still at 0 and
        // Integer.MAX_VALUE mean nothing was read, and both become UNKNOWN.
        if (this.mCPUMaxFreqKHz <= this.mLowPowerCPUMaxFreqKHz) {
            if (this.mCPUMaxFreqKHz == UNINITIALIZED) {
                this.mCPUMaxFreqKHz = UNKNOWN;
            }
            this.mLowPowerCPUMaxFreqKHz = UNKNOWN;
        }
    }
    
    public Integer getCPUMaxFreqKHz() {
        if (this.mCPUMaxFreqKHz == UNINITIALIZED) {
            this.setCPUMaxFreqKHzBounds();
        }
        return this.mCPUMaxFreqKHz;
    }
    
    public Integer getLowPowerCPUMaxFreqKHz() {
        // Checks mCPUMaxFreqKHz rather than the low-power field because the same loader settles
        // both.
        if (this.mCPUMaxFreqKHz == UNINITIALIZED) {
            this.setCPUMaxFreqKHzBounds();
        }
        return this.mLowPowerCPUMaxFreqKHz;
    }
    
    private void setProcessorNameAndFeatures() {
        if (this.mCpuType == CpuType.UNINITIALIZED) {
            // Leaving UNINITIALIZED before any reading means a failed parse is never retried and
            // the feature set is non-null from here on.
            this.mCpuType = CpuType.UNKNOWN;
            this.mCpuFeatures = EnumSet.<CpuFeature>noneOf(CpuFeature.class);
            this.mProcCpuInfoFileContent = "uninited";
            String processorValue = null;
            String modelNameValue = null;
            String featuresValue = null;
            String flagsValue = null;
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            final StringBuilder sb = new StringBuilder();
            try {
                final File file = new File(CPU_CHIPSET_FILE_NAME);
                if (!file.exists()) {
                    sb.append("File does not exist");
                }
                else {
                    fileReader = new FileReader(file);
                    bufferedReader = new BufferedReader(fileReader);
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        final String trimmedLine = line.trim();
                        sb.append("|");
                        sb.append(trimmedLine);
                        // Prefix matches are case-sensitive, so lowercase "processor" lines do not
                        // match; a later matching line overwrites an earlier one, so the last
                        // occurrence of each key wins.
                        if (trimmedLine.startsWith("Processor")) {
                            processorValue = trimmedLine.substring(trimmedLine.indexOf(58) + 2);
                        }
                        else if (trimmedLine.startsWith("model name")) {
                            modelNameValue = trimmedLine.substring(trimmedLine.indexOf(58) + 2);
                        }
                        else if (trimmedLine.startsWith("Features")) {
                            featuresValue = trimmedLine.substring(trimmedLine.indexOf(58) + 2);
                        }
                        else if (trimmedLine.startsWith("flags")) {
                            flagsValue = trimmedLine.substring(trimmedLine.indexOf(58) + 2);
                        }
                    }
                }
            }
            catch (Exception ex) {
                sb.append("exception: " + ex.toString());
                BLog.e(ProcessorInfoUtil.TAG, "IOException in setProcessorNameAndFeatures", ex);
            }
            finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    }
                    catch (IOException ex) {
                        BLog.e(ProcessorInfoUtil.TAG, "IOException at cpuReader.close in setProcessorNameAndFeatures", ex);
                    }
                }
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    }
                    catch (IOException ex) {
                        BLog.e(ProcessorInfoUtil.TAG, "IOException at cpuFileReader.close in setProcessorNameAndFeatures", ex);
                    }
                }
            }
            this.mProcCpuInfoFileContent = sb.toString();
            // The os.arch property decides the type first; the names from /proc/cpuinfo are used
            // only when it is null or unrecognized.
            final String osArchCpuName = this.getOsArchCpuName();
            if (osArchCpuName != null) {
                if (osArchCpuName.equals("armv7l")) {
                    this.mCpuType = CpuType.ARMV7;
                }
                else if (osArchCpuName.startsWith("armv8l")) {
                    this.mCpuType = CpuType.AARCH64;
                }
                else if (osArchCpuName.equals("i686")) {
                    this.mCpuType = CpuType.X86;
                }
                else if (osArchCpuName.equals("x86_64")) {
                    this.mCpuType = CpuType.X86;
                }
                else if (osArchCpuName.equals("aarch64")) {
                    this.mCpuType = CpuType.AARCH64;
                }
            }
            if (this.mCpuType == CpuType.UNKNOWN) {
                // The Processor value takes precedence over model name; with neither, the empty
                // name matches nothing and the type stays UNKNOWN.
                String processorName = "";
                if (processorValue != null) {
                    processorName = processorValue;
                }
                else if (modelNameValue != null) {
                    processorName = modelNameValue;
                }
                final String lowerProcessorName = processorName.toLowerCase(Locale.US);
                if (lowerProcessorName.startsWith("armv7")) {
                    this.mCpuType = CpuType.ARMV7;
                }
                else if (lowerProcessorName.startsWith("aarch64")) {
                    this.mCpuType = CpuType.AARCH64;
                }
                else if (lowerProcessorName.contains("intel(r)")) {
                    this.mCpuType = CpuType.X86;
                }
            }
            if (this.mCpuType == CpuType.ARMV7) {
                if (featuresValue != null) {
                    // Features are split on single spaces and matched as whole tokens, so "neon"
                    // and "vfpv3" must appear exactly; a token such as vfpv3d16 does not count.
                    final HashSet<String> featureSet = new HashSet<String>(Arrays.asList(featuresValue.split(" ")));
                    if (featureSet.contains("neon")) {
                        this.mCpuFeatures.add(CpuFeature.SIMD);
                    }
                    if (featureSet.contains("vfpv3")) {
                        this.mCpuFeatures.add(CpuFeature.FPU);
                    }
                }
            }
            else if (this.mCpuType == CpuType.X86) {
                if (flagsValue != null) {
                    final HashSet<String> flagSet = new HashSet<String>(Arrays.asList(flagsValue.split(" ")));
                    if (flagSet.contains("sse2")) {
                        this.mCpuFeatures.add(CpuFeature.SIMD);
                    }
                    if (flagSet.contains("fpu")) {
                        this.mCpuFeatures.add(CpuFeature.FPU);
                    }
                }
            }
            else if (this.mCpuType == CpuType.AARCH64) {
                // AARCH64 gets both features without consulting the Features line.
                this.mCpuFeatures.add(CpuFeature.FPU);
                this.mCpuFeatures.add(CpuFeature.SIMD);
            }
        }
    }
    
    public String getOsArchCpuName() {
        return System.getProperty("os.arch");
    }
    
    public String getProcCpuInfoFileContent() {
        if (this.mCpuType == CpuType.UNINITIALIZED) {
            this.setProcessorNameAndFeatures();
        }
        return this.mProcCpuInfoFileContent;
    }
    
    public CpuType getCpuType() {
        if (this.mCpuType == CpuType.UNINITIALIZED) {
            this.setProcessorNameAndFeatures();
        }
        return this.mCpuType;
    }
    
    public boolean hasCpuFeature(final CpuFeature cpuFeature) {
        // Like the other type-related getters, runs the one-time parse first so mCpuFeatures is
        // never read while still null.
        if (this.mCpuType == CpuType.UNINITIALIZED) {
            this.setProcessorNameAndFeatures();
        }
        return this.mCpuFeatures.contains(cpuFeature);
    }
    
    public boolean isEmptyCpuFeatures() {
        if (this.mCpuType == CpuType.UNINITIALIZED) {
            this.setProcessorNameAndFeatures();
        }
        return this.mCpuFeatures.isEmpty();
    }
    
    static {
        TAG = ProcessorInfoUtil.class;
        // The constructor only sets marker values, so building the instance at class load reads no
        // files until a getter asks.
        THE_ONE = new ProcessorInfoUtil();
    }
    
    public enum CpuFeature
    {
        FPU, 
        SIMD;
    }
    
    public enum CpuType
    {
        /**
         * Marks that the parse has not run; getCpuType never returns it.
         */
        UNINITIALIZED, 
        UNKNOWN, 
        ARMV7, 
        AARCH64, 
        X86;
    }
}
