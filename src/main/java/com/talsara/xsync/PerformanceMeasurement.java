/*
 * Times nested sections of work and writes elapsed time, data size and speed to the Android log.
 * startTime pushes a start time and size onto fixed arrays. endTime pops the latest open slot and
 * stores the elapsed time and combined size there. displayResult reads that same slot, so it must
 * follow endTime. The nested Speed class scales raw milliseconds and bytes into larger units for
 * printing.
 */
package com.talsara.xsync;

import android.util.Log;

public class PerformanceMeasurement {
  private String      Tag               = PerformanceMeasurement.class.getSimpleName();

  private final int   maxCell           = 20;                                           // 내부 데이타 갯수
  /**
   * Stack top of open measurements; after endTime it points at the slot just closed.
   */
  private int         crrIdx            = 0;                                            // 현재 입력된 데이타 갯수
  private long        startTime[]       = new long[maxCell];
  private long        endTime[]         = new long[maxCell];
  private long        elapsedTime[]     = new long[maxCell];
  private long        startDataSize[]   = new long[maxCell];
  private long        endDataSize[]     = new long[maxCell];
  private long        processedDataSize[] = new long[maxCell];

  public PerformanceMeasurement() {
  }

  public void startTime() {
    startTime(-1);
  }

  public void startTime(int dataSize) {
    startTime[crrIdx] = System.currentTimeMillis();
    startDataSize[crrIdx] = dataSize;
    crrIdx++;
    // The slot is filled before this check, and the exception comes once the count reaches
    // maxCell, so at most 19 measurements can be open.
    if (crrIdx >= maxCell) throw new RuntimeException();
  }

  public void endTime() {
    endTime(0);
  }

  public void endTime(int dataSize) {
    crrIdx--;
    endTime[crrIdx] = System.currentTimeMillis();
    endDataSize[crrIdx] = dataSize;
    elapsedTime[crrIdx] = endTime[crrIdx] - startTime[crrIdx];
    // With startTime() and endTime() the stored sizes are -1 and 0, so the processed size is -1.
    processedDataSize[crrIdx] = startDataSize[crrIdx] + endDataSize[crrIdx];
    if (crrIdx < 0) throw new RuntimeException();
  }

  public void displayResult() {
    displayResult(TimeUnit.milliSec, DataUnit.kiloByte, "");
  }

  public void displayResult(String extStr) {
    displayResult(TimeUnit.milliSec, DataUnit.kiloByte, extStr);
  }

  public void displayResult(TimeUnit tu, DataUnit du, String extStr) {
    Speed s = new Speed(processedDataSize[crrIdx], elapsedTime[crrIdx]);
    s.setTimeUnit(tu);
    Log.d(Tag, extStr + " Elapsed time: " + s.scaledTime + s.getTUStr());
    // Size and speed lines are logged only when a size was given, since startTime() stores -1 as
    // the start size.
    if (startDataSize[crrIdx] != -1 && endDataSize[crrIdx] != -1) {
      s.setDataUnit(du);
      Log.d(Tag, extStr + " Processed data size: " + s.scaledDataSize + s.getDUStr());
      // Automatic units rescale both values, so the unit string built next may differ from the one
      // printed in the size line above.
      long scaledSpeed = s.getScaledSpeed(DataUnit.automatic, TimeUnit.automatic);
      String rs = s.getDUStr() + "/" + s.getTUStr();
      Log.d(Tag, extStr + " Processing Speed : " + scaledSpeed + rs);
    }
  }

  /**
   * Holds a size in bytes and a time in milliseconds with scaled copies. Each setter rescales at
   * once, capped by the current unit, which the field initializers set to kiloByte and sec before
   * the constructor runs.
   */
  public static class Speed {
    private long      dataSize        = 0;
    private long      time            = 0;
    private long      rate            = 0;

    private long      scaledDataSize  = 0;
    private long      scaledTime      = 0;
    private long      scaledRate      = 0;

    // PerformanceMeasurement 에 대한 Unit
    TimeUnit          timeUnit        = TimeUnit.sec;
    DataUnit          dataUnit        = DataUnit.kiloByte;
    speedUnits        units           = new speedUnits(dataUnit, timeUnit);

    Speed(long dataSize, long time) {
      setS(dataSize);
      setT(time);
    }

    public long getS() {
      return dataSize;
    }

    public void setS(long dataSize) {
      this.dataSize = dataSize;

      convertDataUnit(dataUnit);
    }

    public long getT() {
      return time;
    }

    public void setT(long time) {
      this.time = time;

      convertTimeUnit(timeUnit);
    }

    public long getV() {
      return rate;
    }

    public void setV(long rate) {
      this.rate = rate;
    }

    public long getSpeed() {
      // Uses integer division on raw values; with zero time the previous rate is kept.
      if (time != 0)
        rate = dataSize / time;
      return rate;
    }

    public long getScaledSpeed(DataUnit du, TimeUnit tu) {
      if (du != null)
        setDataUnit(du);
      if (tu != null)
        setTimeUnit(tu);
      // Gives whole units per whole unit. For example, 3,000,000 bytes over 90,000 ms under
      // automatic is 2 megaByte over 1 miniute, so 2.
      if (scaledTime != 0)
        scaledRate = scaledDataSize / scaledTime;
      return scaledRate;
    }

    public long getScaledSpeed() {
      return getScaledSpeed(null, null);
    }

    public long getScaledSpeed(speedUnits u) {
      return getScaledSpeed(u.dataUnit, u.timeUnit);
    }

    public DataUnit getDataUnit() {
      return dataUnit;
    }

    public DataUnit setDataUnit(DataUnit du) {
      return convertDataUnit(du);
    }

    public TimeUnit getTimeUnit() {
      return timeUnit;
    }

    public TimeUnit setTimeUnit(TimeUnit tu) {
      return convertTimeUnit(tu);
    }

    // get and return Time-Unit offset
    public int getTUOffset() {
      return timeUnit.ordinal();
    }

    // get and return Data-Unit offset
    public int getDUOffset() {
      return dataUnit.ordinal();
    }

    public String getTUStr() {
      return TimeUnit.str[getTUOffset()];
    }

    public String getDUStr() {
      return DataUnit.str[getDUOffset()];
    }

    // private methods

    private DataUnit convertDataUnit(DataUnit du) {
      int offset = 0;
      scaledDataSize = dataSize;
      // Cases fall through from the largest allowed unit downward, dividing by 1024 at each
      // threshold passed, so the requested unit is a ceiling. For example, automatic with
      // 3,000,000: the gigabyte check fails, the megabyte check gives 2929, and the kilobyte check
      // gives 2 and breaks, leaving offset 2 (megaByte). kiloByte with 500 bytes reaches the Byte
      // case.
      switch (du) {
      default:
        if (dataSize > 0x400 * 0x400 * 0x400) {
          scaledDataSize = scaledDataSize / 0x400;
          offset++;
        }
      case megaByte:
        if (dataSize > 0x400 * 0x400) {
          scaledDataSize = scaledDataSize / 0x400;
          offset++;
        }
      case kiloByte:
        if (dataSize > 0x400) {
          scaledDataSize = scaledDataSize / 0x400;
          offset++;
          break;
        }
      case Byte:
        scaledDataSize = dataSize;
        break;
      }
      // offset is at most 3, so the stored unit is never automatic and getDUStr stays inside str.
      dataUnit = DataUnit.DU[offset];
      return dataUnit;
    }

    private TimeUnit convertTimeUnit(TimeUnit tu) {
      int offset = 0;
      scaledTime = time;
      // Same fall-through: the hour and minute steps divide by 60, and the second step divides by
      // 1000. For example, 90,000 ms under automatic becomes 90000/60 = 1500, then 1500/1000 = 1,
      // offset 2, so one miniute.
      switch (tu) {
      default:
        if (time >= 60 * 60 * 1000) {
          scaledTime = scaledTime / 60;
          offset++;
        }
      case miniute:
        if (time >= 60 * 1000) {
          scaledTime = scaledTime / 60;
          offset++;
        }
      case sec:
        if (time >= 1000) {
          scaledTime = scaledTime / 1000;
          offset++;
          break;
        }
      case milliSec:
        scaledTime = time;
        break;
      }
      timeUnit = TimeUnit.TU[offset];
      return timeUnit;
    }

    class speedUnits {
      DataUnit dataUnit;
      TimeUnit timeUnit;

      public speedUnits(DataUnit du, TimeUnit tu) {
        this.dataUnit = du;
        this.timeUnit = tu;
      }

      public speedUnits(speedUnits u) {
        this(u.dataUnit, u.timeUnit);
      }

      /**
       * Index 4 in either table gives null, which getScaledSpeed treats as keeping the current
       * unit.
       */
      public speedUnits(int du, int tu) {
        this(DataUnit.DU[du], TimeUnit.TU[tu]);
      }
    }
  }

  public enum DataUnit {
    Byte, kiloByte, megaByte, gigaByte, automatic;
    /**
     * str has entries only for the four concrete units, each with a leading space. DU and TU map
     * an offset back to a unit, with null in the automatic slot.
     */
    public static String str[] = { " " + Byte.toString(), " " + kiloByte.toString(), " " + megaByte.toString(), " " + gigaByte.toString() };
    public static DataUnit DU[] = { Byte, kiloByte, megaByte, gigaByte, null };
  }

  public enum TimeUnit {
    milliSec, sec, miniute, hour, automatic;
    public static String str[] = { " " + milliSec.toString(), " " + sec.toString(), " " + miniute.toString(), " " + hour.toString() };
    public static TimeUnit TU[] = { milliSec, sec, miniute, hour, null };
  }
}
