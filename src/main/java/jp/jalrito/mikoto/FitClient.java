/*
 * Reads Google Fit aggregate history for steps, distance or calories and reports it to a Unity
 * object as text messages. Initialize stores the Unity object and method names that every send
 * uses. Query turns enum ordinals from Unity into a time range counted back from today, requests
 * hourly or daily buckets, scales each bucket to an integer, merges days into months when asked,
 * drops zero entries and posts the list. A yearly query by month sends one request per month, each
 * started from its own thread, and the callbacks gather monthly totals in shared static lists
 * under lock, posting once every month has arrived.
 */
package jp.jalrito.mikoto;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.stream.Collectors;

public class FitClient {
    /**
     * These tags open each data message, ahead of the first colon; GetTag picks one per data type.
     */
    private static final String TAG_TYPE_STEP = "step";
    private static final String TAG_TYPE_DISTANCE = "distance";
    private static final String TAG_TYPE_CALORIE = "energy";
    /**
     * Separators: a colon follows the tag and each data pair, a semicolon follows each header
     * field, and a comma splits a pair's time from its count.
     */
    private static final String DELIMITER_COLON = ":";
    private static final String DELIMITER = ";";
    private static final String HEALTH_DATA_DELIMITER = ",";

    /**
     * The ordinals of these three enums are the wire values: Query receives them as ints from
     * Unity and GetMessageHeader sends them back, so reordering constants changes what both sides
     * mean.
     */
    public enum HealthcareDataType {
        STEP,
        DISTANCE,
        CALORIE,
    }

    public enum IntervalType {
        HOUR,
        DAY,
        MONTH
    }

    public enum DurationType {
        DAY,
        WEEK,
        MONTH,
        YEAR,
    }

    /**
     * Set only by Initialize; PostData and SendAuthorizeStatus address every message with these
     * names.
     */
    private static String gameObject;
    private static String method;
    private static String updateAuthorizedStatus;

    /**
     * A non-static inner class, so each instance needs a FitClient to hang on; that is why the
     * static methods create a throwaway FitClient before building pairs. startAt holds seconds
     * since the epoch and countData the scaled total.
     */
    public class DataPair {
        public int startAt;
        public int countData;

        DataPair(int startAt, int countData) {
            this.startAt = startAt;
            this.countData = countData;
        }
    }

    // 非同期処理でのミューテックス処理の直列化のため
    private static final Lock lock = new ReentrantLock();

    /**
     * Start second of the latest yearly query of any type. A newer yearly query with a different
     * start, whatever its type, makes callbacks of every older yearly query drop their results.
     */
    private static long runningQueryYearDataStartAt = 0;

    /**
     * Holds the newest yearly query of each type. Callbacks from an older query of the same type,
     * even for the same year, drop their result; other types' queries for that year go on.
     */
    private static final Map<HealthcareDataType, Object> runningQueryYearData = new EnumMap<>(HealthcareDataType.class);

    /**
     * Holds the month totals of the current yearly step query; it is guarded by lock and reset when
     * a yearly step query starts.
     */
    private static List<DataPair> yearStepDataPairArray = new ArrayList<>();

    // 月ごとに取得した1年のデータ。
    private static List<DataPair> yearDistanceDataPairArray = new ArrayList<>();

    // 月ごとに取得した1年のデータ。
    private static List<DataPair> yearCalorieDataPairArray = new ArrayList<>();

    /**
     * Requests an account scoped to the same three read-only data types that GetFitnessOptions
     * lists.
     */
    private static GoogleSignInAccount GetGoogleSignInAccount() {
        return GoogleSignIn.getAccountForExtension(UnityPlayer.currentActivity.getApplication().getApplicationContext(), GetFitnessOptions());
    }

    private static FitnessOptions GetFitnessOptions() {
        return FitnessOptions.builder()
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ).build();
    }

    /**
     * Only HOUR gives hourly buckets; DAY and MONTH both read daily buckets, and months are built
     * later by summing days.
     */
    private static TimeUnit GetBucketByTime(IntervalType intervalType) {
        if (intervalType == IntervalType.HOUR) {
            return TimeUnit.HOURS;
        }
        return TimeUnit.DAYS;
    }

    /**
     * STEP, like any type without its own case, falls through to the step tag.
     */
    private static String GetTag(HealthcareDataType healthcareDataType) {
        switch (healthcareDataType) {
            case DISTANCE:
                return TAG_TYPE_DISTANCE;
            case CALORIE:
                return TAG_TYPE_CALORIE;
            default:
        }
        return TAG_TYPE_STEP;
    }

    /**
     * Each constant has its own case, so the final return only satisfies the compiler.
     */
    private static DataType GetFitDataType(HealthcareDataType healthcareDataType) {
        switch (healthcareDataType) {
            case STEP:
                return DataType.AGGREGATE_STEP_COUNT_DELTA;
            case DISTANCE:
                return DataType.AGGREGATE_DISTANCE_DELTA;
            case CALORIE:
                return DataType.AGGREGATE_CALORIES_EXPENDED;
            default:
        }
        return DataType.AGGREGATE_STEP_COUNT_DELTA;
    }

    // ----------------------------------------------------------------------------
    public static boolean Initialize(String unitySendMessageTargetObjectName, String unitySendMessageDataMethodName, String unitySendMessageAuthorizedStatusMethodName) {
        // On null or empty input this returns false and keeps the names from any earlier
        // successful call.
        if (unitySendMessageTargetObjectName == null ||
                unitySendMessageDataMethodName == null ||
                unitySendMessageAuthorizedStatusMethodName == null) {
            return false;
        }

        if (unitySendMessageTargetObjectName.isEmpty() ||
                unitySendMessageDataMethodName.isEmpty() ||
                unitySendMessageAuthorizedStatusMethodName.isEmpty()) {
            return false;
        }

        gameObject = unitySendMessageTargetObjectName;
        method = unitySendMessageDataMethodName;
        updateAuthorizedStatus = unitySendMessageAuthorizedStatusMethodName;

        return true;
    }

    /**
     * Builds the header, then appends "start,count:" per pair. For step, WEEK, DAY, pairs (100,5)
     * and (200,7) the message is "step:0;1;1;<start>;<end>;100,5:200,7:".
     */
    private static void PostData(HealthcareDataType healthcareDataType,
                                 DurationType durationType,
                                 IntervalType intervalType,
                                 int startAt,
                                 int endAt,
                                 List<DataPair> dataPairs) {
        String message = GetMessageHeader(
                healthcareDataType,
                durationType,
                intervalType,
                startAt,
                endAt);

        for (int i = 0; i < dataPairs.size(); i++) {
            String s = GetHealthDataPairString(dataPairs.get(i).startAt, dataPairs.get(i).countData);
            message += GetUnitFormatMessageColon(s);
        }

        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }

    /**
     * Sends the text "true" or "false"; it goes before each data post and after each failed read.
     */
    private static void SendAuthorizeStatus(final boolean isAuthorized) {
        UnityPlayer.UnitySendMessage(gameObject, updateAuthorizedStatus, String.valueOf(isAuthorized));
    }

    private static String GetUnitFormatMessage(String data) {
        return data + DELIMITER;
    }

    private static String GetUnitFormatMessageColon(String data) {
        return data + DELIMITER_COLON;
    }

    private static String GetHealthDataPairString(int startAt, int countData) {
        return Integer.toString(startAt) + HEALTH_DATA_DELIMITER + Integer.toString(countData);
    }

    /**
     * Layout: tag, colon, then data type ordinal, duration ordinal, interval ordinal, start and
     * end seconds, each followed by a semicolon.
     */
    private static String GetMessageHeader(HealthcareDataType healthcareDataType,
                                    DurationType durationType,
                                    IntervalType intervalType,
                                    int startAt,
                                    int endAt) {
        String tag = GetTag(healthcareDataType);
        String dataType = Integer.toString(healthcareDataType.ordinal());
        String duration = Integer.toString(durationType.ordinal());
        String interval = Integer.toString(intervalType.ordinal());
        String startAtStr = Integer.toString(startAt);
        String endAtStr = Integer.toString(endAt);

        return GetUnitFormatMessageColon(tag) +
                GetUnitFormatMessage(dataType) +
                GetUnitFormatMessage(duration) +
                GetUnitFormatMessage(interval) +
                GetUnitFormatMessage(startAtStr) +
                GetUnitFormatMessage(endAtStr);
    }

    /**
     * startAt and endAt are epoch seconds; each bucket spans one unit of bucketByTime.
     */
    private static DataReadRequest GetRequestQuery(HealthcareDataType healthcareDataType, TimeUnit bucketByTime, long startAt, long endAt) {
        DataType dataType = GetFitDataType(healthcareDataType);
        return new DataReadRequest.Builder()
                .read(dataType)
                .bucketByTime(1, bucketByTime)
                .setTimeRange(startAt, endAt, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns midnight of the given date in the device's default time zone.
     */
    private static Calendar GetRoundTime(Date date) {
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        calender.set(Calendar.HOUR_OF_DAY, 0);
        calender.clear(Calendar.MINUTE);
        calender.clear(Calendar.SECOND);
        calender.clear(Calendar.MILLISECOND);

        return calender;
    }

    /**
     * Last second of the span that begins at the given millisecond: a DAY from midnight ends
     * 23:59:59 that day, a MONTH from March 1 ends March 31 23:59:59.
     */
    private static Calendar GetDurationAfterDay(long millisecondStartAt, DurationType durationType) {
        Calendar calendarEndAt = GetCalender(millisecondStartAt);

        switch (durationType) {
            case DAY:
                calendarEndAt.add(Calendar.DATE, 1);
                break;
            case WEEK:
                calendarEndAt.add(Calendar.DATE, 7);
                break;
            case MONTH:
                calendarEndAt.add(Calendar.MONTH, 1);
                break;
            case YEAR:
                calendarEndAt.add(Calendar.YEAR, 1);
                break;
            default:
        }

        // 1秒引いて直前の23:59:59にする
        calendarEndAt.add(Calendar.SECOND, -1);

        return calendarEndAt;
    }

    /**
     * Starts from today's midnight, snaps to January 1 for YEAR or to the 1st for MONTH, then
     * steps back passedDuration spans. Returns epoch seconds.
     */
    private static long GetStartAt(DurationType durationType, int passedDuration) {
        Calendar calender = GetRoundTime(new Date());
        boolean isStartAtYear = durationType == DurationType.YEAR;
        boolean isAtStartDate = durationType == DurationType.DAY || durationType == DurationType.WEEK;

        int month = isStartAtYear ? Calendar.JANUARY : calender.get(Calendar.MONTH);
        int startDate = isAtStartDate ? calender.get(Calendar.DATE) : 1;
        calender.set(calender.get(Calendar.YEAR), month, startDate);

        switch (durationType) {
            case DAY:
                calender.add(Calendar.DATE, passedDuration * -1);
                break;
            case WEEK:
                int currentDayOfWeek = calender.get(Calendar.DAY_OF_WEEK);
                // Counts days since Monday, with Sunday as 6: a Wednesday gives 4 - 2 = 2, so the
                // week starts two days back.
                int translatedDayOfWeek = (currentDayOfWeek == Calendar.SUNDAY) ? 6 : (currentDayOfWeek - Calendar.MONDAY);
                calender.add(Calendar.DATE, (translatedDayOfWeek * -1) - passedDuration * 7);
                break;
            case MONTH:
                calender.add(Calendar.MONTH, passedDuration * -1);
                break;
            case YEAR:
                calender.add(Calendar.YEAR, passedDuration * -1);
                break;
            default:
        }
        return calender.getTime().getTime() / 1000;
    }

    /**
     * Midnight of startAt's day plus interval units; startAt is in seconds, not milliseconds. For
     * HOUR the hours count from midnight, whatever the time of startAt.
     */
    private static long GetEndAtUnixTime(long startAt, IntervalType intervalType, int interval) {
        Calendar calendarEndAt = GetRoundTime(new Date(startAt * 1000));

        switch (intervalType) {
            case HOUR:
                calendarEndAt.add(Calendar.HOUR_OF_DAY, interval);
                break;
            case DAY:
                calendarEndAt.add(Calendar.DATE, interval);
                break;
            case MONTH:
                calendarEndAt.add(Calendar.MONTH, interval);
                break;
            default:
        }

        return calendarEndAt.getTime().getTime() / 1000;
    }

    /**
     * End of the duration minus one interval, so it marks the start of the last slot: a DAY from
     * midnight with HOUR gives 22:59:59.
     */
    private static int GetPassEndAtUnixTime(long startAt, DurationType durationType, IntervalType intervalType) {
        Calendar calendarEndAt = GetDurationAfterDay(startAt, durationType);
        switch (intervalType) {
            case HOUR:
                calendarEndAt.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case DAY:
                calendarEndAt.add(Calendar.DATE, -1);
                break;
            case MONTH:
                calendarEndAt.add(Calendar.MONTH, -1);
                break;
            default:
        }

        return (int) (calendarEndAt.getTime().getTime() / 1000);
    }

    private static long GetEndAtUnixTime(long millisecondStartAt, DurationType durationType, int passedDuration) {
        return GetEndAtToCalender(millisecondStartAt, durationType, passedDuration).getTime().getTime() / 1000;
    }

    /**
     * A passedDuration of 0 is the current period, so the range ends now rather than at the
     * period's end.
     */
    private static Calendar GetEndAtToCalender(long millisecondStartAt, DurationType durationType, int passedDuration) {
        if (passedDuration == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());

            return calendar;
        }

        return GetDurationAfterDay(millisecondStartAt, durationType);
    }

    // ----------------------------------------------------------------------------

    public static void Query(int queryHealthcareDataType, int queryDurationType, int queryIntervalType, int passedDuration) {
        GoogleSignInAccount account = GetGoogleSignInAccount();

        // Out-of-range ordinals throw ArrayIndexOutOfBoundsException here, before any request is
        // made.
        HealthcareDataType healthcareDataType = HealthcareDataType.values()[queryHealthcareDataType];
        DurationType durationType = DurationType.values()[queryDurationType];
        IntervalType intervalType = IntervalType.values()[queryIntervalType];
        TimeUnit bucketByTime = GetBucketByTime(intervalType);
        long startAt = GetStartAt(durationType, passedDuration);
        // The helpers take milliseconds, hence the multiply by 1000; startAt and endAt themselves
        // stay in seconds.
        long endAt = GetEndAtUnixTime(startAt * 1000, durationType, passedDuration);

        // Only YEAR with MONTH is split into monthly requests; every other pair, including MONTH
        // with MONTH, is read in one request.
        if (durationType == FitClient.DurationType.YEAR && intervalType == FitClient.IntervalType.MONTH) {
            QueryYearDataDivideMonthly(healthcareDataType, startAt, endAt);
            return;
        }

        DataReadRequest readRequest = GetRequestQuery(healthcareDataType, bucketByTime, startAt, endAt);

        Fitness.getHistoryClient(UnityPlayer.currentActivity, account)
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse response) {
                        List<DataPair> parsedDataList = GetParseDataList(startAt, healthcareDataType, intervalType, response);
                        // MONTH merges the daily buckets into monthly totals; zero entries are
                        // then dropped, so empty hours or days never reach Unity.
                        List<DataPair> dataList = UniteDataList(startAt, intervalType, parsedDataList);
                        dataList = CloseDataList(dataList);
                        int endAtForSend = GetPassEndAtUnixTime(startAt * 1000, durationType, intervalType);

                        // Authorization is reported before the data, on every successful read.
                        SendAuthorizeStatus(true);
                        PostData(healthcareDataType, durationType, intervalType, (int) startAt, endAtForSend, dataList);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        SendAuthorizeStatus(false);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<DataReadResponse>() {
                    @Override
                    public void onComplete(Task<DataReadResponse> task) {
                    }
                });
    }

    // ----------------------------------------------------------------------------
    private static void QueryYearDataDivideMonthly(HealthcareDataType healthcareDataType, long startAt, long endAt) {
        // Months come from daily buckets summed per month. monthCount is the month of endAt,
        // 1-based: a current-year query in May gives 5, a past year ends in December and gives 12.
        final TimeUnit bucketByTime = GetBucketByTime(IntervalType.DAY);
        int monthCount = GetMonthCount(endAt * 1000);
        // These are set under lock before this type's list is cleared, so responses from an earlier
        // yearly query are ignored from here on.
        final Object runningQuery = new Object();
        // The token and start are stored and the list cleared together under lock, so no callback
        // sees a cleared list with the old token.
        lock.lock();
        try {
            runningQueryYearDataStartAt = startAt;
            runningQueryYearData.put(healthcareDataType, runningQuery);
            GetYearData(healthcareDataType).clear();
        } finally {
            lock.unlock();
        }

        // Outer instance needed to create DataPair objects in the callbacks.
        FitClient fitClient = new FitClient();

        long dayStartAt = startAt;

        // Each window runs from one month's start to the next; the last ends at endAt, which is
        // now when the year is the current one.
        for (int i = 0; i < monthCount; i++) {
            boolean isLastMonth = (monthCount == i + 1);
            long dayEndAt = isLastMonth ? endAt : GetEndAtUnixTime(dayStartAt, IntervalType.MONTH, 1);

            final DataReadRequest readRequest = GetRequestQuery(healthcareDataType, bucketByTime, dayStartAt, dayEndAt);
            final int dataStartTime = (int) dayStartAt;

            // Each month's request is issued from its own thread, so responses can arrive in any
            // order.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The try covers only building and issuing the read; func runs later from the
                    // success listener, outside this try.
                    try {
                        Function<DataReadResponse, Void> func = (data) -> {
                            List<DataPair> parsedDataList = GetParseDataList(dataStartTime, healthcareDataType, IntervalType.DAY, data);

                            // Daily values are summed without dropping zeros, so a month with no
                            // data still adds a pair with count 0.
                            int totalCount = parsedDataList.stream().mapToInt(p -> p.countData).sum();
                            DataPair dataPair = fitClient.new DataPair(dataStartTime, totalCount);

                            lock.lock();
                            try {

                                // 複数リクエストが投げられてから処理の完了までに時間がかかるので
                                // その間にリクエストされたデータ以外を返そうとするのを防ぐ
                                if (runningQueryYearDataStartAt != startAt || runningQueryYearData.get(healthcareDataType) != runningQuery) {
                                    return null;
                                }

                                List<DataPair> yearData = GetYearData(healthcareDataType);
                                yearData.add(dataPair);

                                // 全月分取得できたらUnityに返す
                                if (yearData.size() == monthCount) {
                                    SendAuthorizeStatus(true);
                                    // Sorts by startAt, newest month first: pairs for Jan, Mar,
                                    // Feb end up Mar, Feb, Jan.
                                    yearData.sort((pair, nextPair) -> nextPair.startAt - pair.startAt);
                                    // Passed the start in milliseconds; gives the start of the
                                    // year's last month minus one second, that is November 30
                                    // 23:59:59.
                                    int endAtForSend = GetPassEndAtUnixTime(startAt * 1000, DurationType.YEAR, IntervalType.MONTH);
                                    PostData(healthcareDataType, DurationType.YEAR, IntervalType.MONTH, (int) startAt, endAtForSend, yearData);
                                }
                            } finally {
                                // Runs even when a stale response returned early, so the lock is
                                // always released. Only a current response posts: whichever brings
                                // the list to monthCount.
                                lock.unlock();
                            }

                            return null;
                        };

                        ReadData(readRequest, func);
                    } catch (Exception e) {
                        // A failed month never adds its pair, so the list stops short of
                        // monthCount and that year's data is not posted.
                        SendAuthorizeStatus(false);
                    }
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();

            dayStartAt = dayEndAt;
        }
    }

    /**
     * The default branch returns a new list that is stored nowhere, so anything added to it is
     * lost.
     */
    private static List<DataPair> GetYearData(HealthcareDataType healthcareDataType) {
        switch (healthcareDataType) {
            case STEP:
                return yearStepDataPairArray;
            case DISTANCE:
                return yearDistanceDataPairArray;
            case CALORIE:
                return yearCalorieDataPairArray;
            default:
        }

        return new ArrayList<DataPair>();
    }

    /**
     * Does not take lock itself; a caller that runs while yearly callbacks may fire has to hold
     * it.
     */
    private static void ClearYearData() {
        yearCalorieDataPairArray.clear();
        yearDistanceDataPairArray.clear();
        yearStepDataPairArray.clear();
    }

    /**
     * Runs onSuccessFunc with the response on success and reports false on failure; its return
     * value is ignored.
     */
    private static void ReadData(DataReadRequest readRequest, Function<DataReadResponse, Void> onSuccessFunc) {
        GoogleSignInAccount account = GetGoogleSignInAccount();

        Fitness.getHistoryClient(UnityPlayer.currentActivity, account)
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse data) {
                        onSuccessFunc.apply(data);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        SendAuthorizeStatus(false);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<DataReadResponse>() {
                    @Override
                    public void onComplete(Task<DataReadResponse> task) {
                    }
                });
    }

    /**
     * Groups one entry per day, starting at startAt's day, into calendar months. Example: 59
     * entries from January 1 give [0,31) for January and [31,59) for February. An empty list still
     * yields one pair with total 0.
     */
    private static List<DataPair> UniteMonth(long startAt, List<DataPair> dataList) {
        int dataListSize = dataList.size();
        Calendar calender = GetCalender(startAt * 1000);
        List<DataPair> returnList = new ArrayList<>();
        int maxListSize = calender.getActualMaximum(Calendar.DAY_OF_MONTH);
        int end = dataListSize < maxListSize ? dataList.size() : maxListSize;
        int start = 0;

        FitClient fitClient = new FitClient();

        while (true) {
            List<Integer> adjustedDataList
                    = dataList.subList(start, end)
                    .stream()
                    .map(p -> p.countData)
                    .collect(Collectors.toList());

            int monthTotal = adjustedDataList.stream().mapToInt(value -> value).sum();

            long time = calender.getTime().getTime() / 1000;

            returnList.add(fitClient.new DataPair((int) time, monthTotal));

            // Stops once the chunk reached the last entry; end is capped at the list size, so the
            // final month may be partial.
            if (dataListSize == end) {
                break;
            }

            start = end;
            calender.add(Calendar.MONTH, 1);
            // The next chunk takes as many entries as the following month has days.
            end = calender.getActualMaximum(Calendar.DAY_OF_MONTH) + end;
            end = end >= dataListSize ? dataListSize : end;

            // 予期せずにinfinity loopに嵌まった時のため
            if (!(end <= dataListSize)) {
                break;
            }
        }

        return returnList;
    }

    private static List<DataPair> UniteDataList(long startAt, IntervalType intervalType, List<DataPair> parsedDataList) {
        return intervalType == IntervalType.MONTH ? UniteMonth(startAt, parsedDataList) : parsedDataList;
    }

    /**
     * Removes entries whose count is 0.
     */
    private static List<DataPair> CloseDataList(List<DataPair> dataList) {
        return dataList.stream().filter(p -> p.countData != 0).collect(Collectors.toList());
    }

    /**
     * Gives one pair per data set in each bucket: the sum of its points, scaled per type, paired
     * with the slot time of bucket i.
     */
    private static List<DataPair> GetParseDataList(long startAt, HealthcareDataType healthcareDataType, IntervalType intervalType, DataReadResponse dataReadResult) {
        List<Bucket> buckets = dataReadResult.getBuckets();

        List<Integer> dataList = new ArrayList<>();
        List<Integer> endAtList = new ArrayList<>();
        List<DataPair> dataPairArray = new ArrayList<>();

        for (int i = 0; i < buckets.size(); i++) {
            Bucket rawData = buckets.get(i);

            List<DataSet> dataSets = rawData.getDataSets();
            for (int j = 0; j < dataSets.size(); j++) {
                DataSet dataSet = dataSets.get(j);
                // An empty data set still takes a slot, with time 0 and count 0, so indexes stay
                // aligned with dataList.
                if (dataSet.isEmpty()) {
                    dataList.add(0);
                    endAtList.add(0);
                    continue;
                }

                int totalCount = 0;
                List<DataPoint> dataPoints = dataSet.getDataPoints();

                for (DataPoint dp : dataPoints) {
                    int value = 0;
                    switch (healthcareDataType) {
                        case STEP:
                            // Scaling is truncated to int: 1234 steps give 123400, 12.345 m gives
                            // 1234, and 257.9 kcal gives 25.
                            value = dp.getValue(Field.FIELD_STEPS).asInt() * 100;
                            break;
                        case DISTANCE:
                            value = (int) (dp.getValue(Field.FIELD_DISTANCE).asFloat() * 100F);
                            break;
                        case CALORIE:
                            value = (int) (dp.getValue(Field.FIELD_CALORIES).asFloat() / 10F);
                            break;
                        default:
                            continue;
                    }

                    totalCount += value;
                }

                dataList.add(totalCount);
                // The time is midnight of startAt's day plus i intervals, the start of bucket i,
                // despite the list's name.
                endAtList.add((int) GetEndAtUnixTime(startAt, intervalType, i));
            }
        }

        FitClient fitClient = new FitClient();

        for (int i = 0; i < dataList.size(); i++) {
            DataPair dp = fitClient.new DataPair(endAtList.get(i), dataList.get(i));
            dataPairArray.add(dp);
        }

        return dataPairArray;
    }

    // ----------------------------------------------------------------------------
    private static Calendar GetCalender(long millisecond) {
        // Takes milliseconds; the calendar uses the default time zone.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(millisecond));
        return startCalendar;
    }

    /**
     * Takes milliseconds. Calendar months count from 0, so adding 1 gives the number of months
     * elapsed up to and including endAt's month.
     */
    private static int GetMonthCount(long endAt) {
        Calendar calender = GetCalender(endAt);
        return calender.get(Calendar.MONTH) + 1;
    }
}
