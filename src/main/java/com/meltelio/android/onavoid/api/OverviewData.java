/*
 * Holds a snapshot of a data-plan overview: days left and in the cycle, bytes left and used,
 * overflow status and an unlimited flag, plus per-category usage and Extend savings that arrive
 * later as futures. The nested Builder keeps each value as a Guava Optional, so build() fails with
 * IllegalStateException from Optional.get() if any value was never set. buildUpon() seeds a
 * Builder with every current value, so a copy can be changed one field at a time. Category carries
 * one category's usage and a helper that rescales percentages so they sum to 100.
 */
package com.meltelio.android.onavoid.api;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.meltelio.dataplan.DataPlanOverflowStatus;

import java.util.List;

public class OverviewData {
  public final boolean extendInstalled;
  public final long bytesLeft;
  public final long bytesUsed;
  public final int daysLeft;
  public final int daysInCycle;
  public final DataPlanOverflowStatus dataPlanOverflowStatus;
  /**
   * These three futures may still be pending; readers must wait on them or attach a listener
   * rather than assume a value is ready.
   */
  public final ListenableFuture<List<Category>> categories;
  public final ListenableFuture<Optional<Long>> bytesSavedByExtend;
  public final ListenableFuture<Optional<Long>> bytesThatCouldHaveBeenSavedByExtend;
  public final boolean isUnlimited;

  /**
   * Optional.of rejects null, so this throws NullPointerException if the overflow status or any of
   * the three futures is null.
   */
  public Builder buildUpon() {
    return new Builder(
        Optional.of(daysLeft),
        Optional.of(daysInCycle),
        Optional.of(bytesLeft),
        Optional.of(bytesUsed),
        Optional.of(dataPlanOverflowStatus),
        Optional.of(categories),
        Optional.of(extendInstalled),
        Optional.of(bytesSavedByExtend),
        Optional.of(bytesThatCouldHaveBeenSavedByExtend),
        Optional.of(isUnlimited));
  }


  /**
   * Parameter order differs from field order: daysInCycle comes last, after isUnlimited, and
   * build() passes its arguments in that same order.
   */
  public OverviewData(int daysLeft, long bytesLeft, long bytesUsed,
                       DataPlanOverflowStatus dataPlanOverflowStatus,
                       ListenableFuture<List<Category>> categories, boolean extendInstalled,
                       ListenableFuture<Optional<Long>> bytesSavedByExtend,
                       ListenableFuture<Optional<Long>> bytesThatCouldHaveBeenSavedByExtend,
                       boolean isUnlimited, int daysInCycle) {
    this.daysInCycle = daysInCycle;
    this.daysLeft = daysLeft;
    this.bytesLeft = bytesLeft;
    this.bytesUsed = bytesUsed;
    this.dataPlanOverflowStatus = dataPlanOverflowStatus;
    this.categories = categories;
    this.extendInstalled = extendInstalled;
    this.bytesSavedByExtend = bytesSavedByExtend;
    this.bytesThatCouldHaveBeenSavedByExtend = bytesThatCouldHaveBeenSavedByExtend;
    this.isUnlimited = isUnlimited;
  }

  public boolean isUnlimited() {
    return isUnlimited;
  }

  /**
   * Each field starts absent and must be filled, either through a setter or through the full
   * constructor, before build() is called.
   */
  public static class Builder {
    private Optional<Integer> daysLeft = Optional.absent();
    private Optional<Integer> daysInCycle = Optional.absent();
    private Optional<Long> bytesLeft = Optional.absent();
    private Optional<Long> bytesUsed = Optional.absent();
    private Optional<DataPlanOverflowStatus> dataPlanStatus = Optional.absent();
    private Optional<ListenableFuture<List<Category>>> categories = Optional.absent();
    private Optional<Boolean> extendInstalled = Optional.absent();
    private Optional<ListenableFuture<Optional<Long>>> bytesSavedByExtend = Optional.absent();
    private Optional<ListenableFuture<Optional<Long>>> bytesThatCouldHaveBeenSavedByExtend
        = Optional.absent();
    private Optional<Boolean> isUnlimited = Optional.absent();

    /**
     * Takes the Optionals exactly as given, so an absent argument stays absent and still makes
     * build() fail unless a setter fills it.
     */
    public Builder(Optional<Integer> daysLeft, Optional<Integer> daysInCycle,
                    Optional<Long> bytesLeft, Optional<Long> bytesUsed,
                    Optional<DataPlanOverflowStatus> dataPlanStatus,
                    Optional<ListenableFuture<List<Category>>> categories,
                    Optional<Boolean> extendInstalled,
                    Optional<ListenableFuture<Optional<Long>>> bytesSavedByExtend,
                    Optional<ListenableFuture<Optional<Long>>>
                        bytesThatCouldHaveBeenSavedByExtend,
                    Optional<Boolean> isUnlimited) {
      this.daysLeft = daysLeft;
      this.daysInCycle = daysInCycle;
      this.bytesLeft = bytesLeft;
      this.bytesUsed = bytesUsed;
      this.dataPlanStatus = dataPlanStatus;
      this.categories = categories;
      this.extendInstalled = extendInstalled;
      this.bytesSavedByExtend = bytesSavedByExtend;
      this.bytesThatCouldHaveBeenSavedByExtend = bytesThatCouldHaveBeenSavedByExtend;
      this.isUnlimited = isUnlimited;
    }

    /**
     * Starts with every field absent, so all ten values must be set before build().
     */
    public Builder() {
    }

    public Builder setDaysLeft(int daysLeft) {
      this.daysLeft = Optional.of(daysLeft);
      return this;
    }

    public Builder setDaysInCycle(int daysInCycle) {
      this.daysInCycle = Optional.of(daysInCycle);
      return this;
    }

    public Builder setBytesLeft(long bytesLeft) {
      this.bytesLeft = Optional.of(bytesLeft);
      return this;
    }

    public Builder setBytesUsed(long bytesUsed) {
      this.bytesUsed = Optional.of(bytesUsed);
      return this;
    }

    public Builder setDataPlanStatus(DataPlanOverflowStatus dataPlanOverflowStatus) {
      dataPlanStatus = Optional.of(dataPlanOverflowStatus);
      return this;
    }

    public Builder setCategories(ListenableFuture<List<Category>> categories) {
      this.categories = Optional.of(categories);
      return this;
    }

    public Builder setExtendInstalled(boolean extendInstalled) {
      this.extendInstalled = Optional.of(extendInstalled);
      return this;
    }

    /// Extend Integration ////////////////////////////////////////////////////////////////////////
    public Builder setBytesSavedByExtend(ListenableFuture<Optional<Long>> bytesSavedByExtend) {
      // Setting the saved amount also replaces the "could have been saved" value with an already
      // completed future of absent, so only one of the two carries data; whichever of the two
      // setters runs last wins.
      this.bytesSavedByExtend = Optional.of(bytesSavedByExtend);
      this.bytesThatCouldHaveBeenSavedByExtend = Optional.of(
          Futures.<Optional<Long>>immediateFuture(Optional.<Long>absent())
      );

      return this;
    }

    public Builder setBytesThatCouldHaveBeenSavedByExtend(
      ListenableFuture<Optional<Long>> bytesThatCouldHaveBeenSavedByExtend) {
      // Mirrors setBytesSavedByExtend: the saved amount is reset to a completed future of absent.
      this.bytesThatCouldHaveBeenSavedByExtend = Optional.of(bytesThatCouldHaveBeenSavedByExtend);
      bytesSavedByExtend = Optional.of(Futures.<Optional<Long>>immediateFuture(Optional.<Long>absent()));

      return this;
    }
    //////////////////////////////////////////////////////////////////////////// Extend Integration /

    public Builder setIsUnlimited(boolean isUnlimited) {
      this.isUnlimited = Optional.of(isUnlimited);
      return this;
    }

    public OverviewData build() {
      // Optional.get() throws IllegalStateException for the first value still absent here, so a
      // partly filled Builder fails at build time rather than producing defaults.
      return new OverviewData(daysLeft.get(), bytesLeft.get(), bytesUsed.get(), dataPlanStatus.get(),
          categories.get(), extendInstalled.get(), bytesSavedByExtend.get(),
          bytesThatCouldHaveBeenSavedByExtend.get(), isUnlimited.get(), daysInCycle.get());
    }
  }

  public static class Category {
    /**
     * Both resource fields are plain ints; toString labels nameResource as "name".
     */
    public final int nameResource;
    public final int iconResource;
    public final long bytesUsed;
    public final int percentageUsed;

    public Category(int nameResource, int iconResource, long bytesUsed, int percentageUsed) {
      this.nameResource = nameResource;
      this.iconResource = iconResource;
      this.bytesUsed = bytesUsed;
      this.percentageUsed = percentageUsed;
    }

    @Override
    public String toString() {
      return MoreObjects.toStringHelper(this)
          .add("name", nameResource)
          .add("iconResource", iconResource)
          .add("bytesUsed", bytesUsed)
          .add("percentageUsed", percentageUsed)
          .toString();
    }

    /**
     * Given a list of `Category` objects, return an array of integers of the same size. Each
     * value is the share of the corresponding Category's percentageUsed, normalized over the
     * sum of all percentageUsed values to a total of 100. Rounding is done on the running sum,
     * so the values add up to 100.
     *
     * For example, given percentages {10, 40}
     *
     *  -> [20, 80]
     *
     */
    public static int[] normalizeCategories(List<Category> categories) {
      // The sum is kept as a double so that the division below is not integer division.
      double sumAllCategories = 0;
      for (Category category : categories) {
        sumAllCategories += category.percentageUsed;
      }

      // An empty list yields an empty array, and a list whose percentages sum to zero yields all
      // zeros because the loop is skipped.
      int[] result = new int[categories.size()];
      if (sumAllCategories != 0) {
        int previousSumNormalizedRounded = 0;
        double sumNormalized = 0;
        for (int i = 0;
             i < result.length;
             i++) {
          // The running total is rounded instead of each share. For {1, 1, 1} the sum is 3, and
          // the running totals 33.33, 66.67 and 100 round to 33, 67 and 100, giving entries 33, 34
          // and 33, which add up to exactly 100.
          sumNormalized += ((double) categories.get(i).percentageUsed) / sumAllCategories * 100d;
          int sumNormzalizedRounded = (int) Math.round(sumNormalized);
          // Caps the rounded running total at 100, so no entry can push the total past 100.
          if (sumNormzalizedRounded > 100) sumNormzalizedRounded = 100; // clamp rounding overflow
          // Each entry is the step between consecutive rounded totals, so the entries telescope to
          // the last rounded total, which is 100 whenever the sum is nonzero.
          result[i] = sumNormzalizedRounded - previousSumNormalizedRounded;
          previousSumNormalizedRounded = sumNormzalizedRounded;
        }
      }
      return result;
    }
  }
}
