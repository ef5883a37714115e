/*
 * Checks the answers FitClient posts against data recorded through HistoryClient.record. Query
 * takes a data type, a period, a bucket size and how many periods back to go. Each answer reads:
 * type name, type, period, bucket, start and end seconds, then start,value pairs. Values are 100
 * times the recorded totals, so 50 steps gives 5000. Yearly queries answer on worker threads that
 * contend for FitClient's static lock.
 */
package jp.jalrito.mikoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@RunWith(RobolectricTestRunner.class)
public class FitClientTest
{
	private static final long HOUR = 3600 * 1000;

	private MikotoGLActivity activity;

	@Before
	public void Start()
	{
		activity = Game.Start();
		assertTrue(FitClient.Initialize("Fit", "OnData", "OnAuth"));
	}

	@Test
	public void aReadWithoutTheGrantSendsFalseToTheNamesThatInitializeKept() throws Exception
	{
		// Signed in but never granted, so the query posts only a false auth result and no data.
		Game.SignIn(activity, "stranger");
		// A null object name or an empty method name is refused, and the names set before are
		// kept, as the expected Fit.OnAuth shows.
		assertFalse(FitClient.Initialize(null, "OnData", "OnAuth"));
		assertFalse(FitClient.Initialize("Other", "", "OnAuth"));

		FitClient.Query(0, 0, 0, 1);

		assertEquals(List.of("Fit.OnAuth: false"), Game.Messages());
	}

	@Test
	public void aPastDayByHourPostsTheHoursThatHaveSteps()
	{
		Game.Allow(activity);
		Calendar day = Midnight();
		day.add(Calendar.DATE, -1);
		long start = day.getTimeInMillis();
		HistoryClient.record(DataType.AGGREGATE_STEP_COUNT_DELTA, start + 2 * HOUR + 600000, 30);
		HistoryClient.record(DataType.AGGREGATE_STEP_COUNT_DELTA, start + 2 * HOUR + 2400000, 20);
		HistoryClient.record(DataType.AGGREGATE_STEP_COUNT_DELTA, start + 5 * HOUR, 7);

		// Yesterday by hours: 30 and 20 steps fall in the 02:00 hour and 7 in the 05:00 hour. So
		// two pairs post, 5000 and 700, and empty hours are left out.
		FitClient.Query(0, 0, 0, 1);

		Calendar end = (Calendar) day.clone();
		end.add(Calendar.DATE, 1);
		end.add(Calendar.SECOND, -1);
		// For a day starting at 00:00, the expected end is 22:59:59 of that day: one day on, one
		// second back, one hour back.
		end.add(Calendar.HOUR_OF_DAY, -1);
		assertEquals(List.of("Fit.OnAuth: true", "Fit.OnData: step:0;0;0;" + Seconds(day) + ";" + Seconds(end) + ";"
				+ (Seconds(day) + 7200) + ",5000:" + (Seconds(day) + 18000) + ",700:"), Game.Messages());
	}

	@Test
	public void aMonthByMonthPostsItsTotalAndDropsAZeroTotal()
	{
		Game.Allow(activity);
		Calendar month = Midnight();
		month.set(Calendar.DATE, 1);
		month.add(Calendar.MONTH, -1);
		HistoryClient.record(DataType.AGGREGATE_DISTANCE_DELTA, month.getTimeInMillis() + 60 * HOUR, 2.5);
		HistoryClient.record(DataType.AGGREGATE_DISTANCE_DELTA, month.getTimeInMillis() + 228 * HOUR, 1.0);

		// Distance last month, by month: 2.5 and 1.0 make 3.5, posted as 350 against the month's
		// start. Energy has no data, so its answer has no pairs.
		FitClient.Query(1, 2, 2, 1);
		FitClient.Query(2, 2, 2, 1);

		Calendar end = (Calendar) month.clone();
		end.add(Calendar.MONTH, 1);
		end.add(Calendar.SECOND, -1);
		// Adding a month clamps the day. From 1 March these steps give 31 March 23:59:59, and then
		// the last day of February.
		end.add(Calendar.MONTH, -1);
		String period = "2;2;" + Seconds(month) + ";" + Seconds(end) + ";";
		assertEquals(List.of("Fit.OnAuth: true", "Fit.OnData: distance:1;" + period + Seconds(month) + ",350:",
				"Fit.OnAuth: true", "Fit.OnData: energy:2;" + period), Game.Messages());
	}

	@Test
	public void aPastYearByMonthPostsEveryMonthNewestFirst() throws Exception
	{
		Game.Allow(activity);
		Calendar year = YearStart(2);
		Calendar march = (Calendar) year.clone();
		march.set(Calendar.MONTH, Calendar.MARCH);
		Calendar october = (Calendar) year.clone();
		october.set(Calendar.MONTH, Calendar.OCTOBER);
		HistoryClient.record(DataType.AGGREGATE_STEP_COUNT_DELTA, march.getTimeInMillis() + 340 * HOUR, 100);
		HistoryClient.record(DataType.AGGREGATE_STEP_COUNT_DELTA, october.getTimeInMillis() + HOUR, 40);

		// Steps for the year two years back: 100 in March and 40 in October become 10000 and 4000.
		// Every other month posts a zero.
		int[] counts = new int[12];
		counts[Calendar.MARCH] = 10000;
		counts[Calendar.OCTOBER] = 4000;
		assertEquals(List.of("Fit.OnAuth: true", YearMessage(2, counts)), QueryYears(() -> {}, 2));
	}

	@Test
	public void aYearAskedForAgainMeanwhileDropsTheOlderYearsAnswers() throws Exception
	{
		Game.Allow(activity);
		String year = YearMessage(3, new int[12]);

		// Queries for 4 and then 3 years back post only the answer for 3. The answer for 4 and its
		// auth result never appear.
		assertEquals(List.of("Fit.OnAuth: true", year), QueryYears(() -> {}, 4, 3));
		assertEquals(List.of("Fit.OnAuth: true", year, "Fit.OnAuth: true", year), QueryYears(() -> {}, 3, 4, 3));

		// The same year again, with steps taken between the two queries: only the newer answers post.
		int[] counts = new int[12];
		// The first query reads no steps. The record after it adds 5, which the second query reads
		// as 500 in January. The record after the second read counts in neither.
		counts[Calendar.JANUARY] = 500;
		assertEquals(List.of("Fit.OnAuth: true", year, "Fit.OnAuth: true", year, "Fit.OnAuth: true", YearMessage(5, counts)),
				QueryYears(() -> HistoryClient.record(DataType.AGGREGATE_STEP_COUNT_DELTA, YearStart(5).getTimeInMillis() + HOUR, 5), 5, 5));
	}

	/**
	 * Holds FitClient's lock while the yearly queries go out, so that their months answer in the
	 * order the queries were made once it is released, then waits for every answer. Each query's
	 * answers are read before afterEach runs.
	 */
	private static List<String> QueryYears(Runnable afterEach, int... passedYears) throws Exception
	{
		ReentrantLock lock = ReflectionHelpers.getStaticField(FitClient.class, "lock");
		lock.lock();
		for (int passed : passedYears)
		{
			int queued = lock.getQueueLength();
			FitClient.Query(0, 3, 2, passed);
			// Waits until all twelve of this query's monthly workers are queued on the lock, by
			// which point their data have been read.
			Game.Await(() -> lock.getQueueLength() == queued + 12);
			afterEach.run();
		}
		lock.unlock();
		// Done once the lock is free and nobody is waiting, meaning every worker has posted or
		// dropped its answer.
		Game.Await(() -> !lock.isLocked() && !lock.hasQueuedThreads());
		return Game.Messages();
	}

	/**
	 * The expected yearly answer lists all twelve months from December down to January, zeros
	 * included. Its end, traced from 1 January, is 31 December 23:59:59 minus a month, which is 30
	 * November 23:59:59.
	 */
	private static String YearMessage(int passed, int[] counts)
	{
		Calendar year = YearStart(passed);
		Calendar end = (Calendar) year.clone();
		end.add(Calendar.YEAR, 1);
		end.add(Calendar.SECOND, -1);
		end.add(Calendar.MONTH, -1);
		StringBuilder message = new StringBuilder("Fit.OnData: step:0;3;2;" + Seconds(year) + ";" + Seconds(end) + ";");
		for (int month = Calendar.DECEMBER; month >= Calendar.JANUARY; month--)
		{
			Calendar start = (Calendar) year.clone();
			start.set(Calendar.MONTH, month);
			message.append(Seconds(start)).append(',').append(counts[month]).append(':');
		}
		return message.toString();
	}

	private static Calendar YearStart(int passed)
	{
		Calendar year = Midnight();
		year.set(Calendar.DATE, 1);
		year.set(Calendar.MONTH, Calendar.JANUARY);
		year.add(Calendar.YEAR, -passed);
		return year;
	}

	private static Calendar Midnight()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private static long Seconds(Calendar calendar)
	{
		return calendar.getTimeInMillis() / 1000;
	}
}
