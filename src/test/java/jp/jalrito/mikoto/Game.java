/*
 * Plays Unity's side for the tests. It starts MikotoGLActivity, invokes methods by name the way a
 * script's native call does, and delivers results for screens the code opened. It also grants
 * fitness data, adds launchable apps, waits for background threads and reads back the messages
 * sent to the game. Screens are answered in the order they were started, and messages accumulate,
 * so callers compare whole lists.
 */
package jp.jalrito.mikoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Unity's part for the tests and the example: launches the app as Android does, calls the
 * activity's private methods as Unity's JNI does, answers the screens the calls open and reads the
 * messages that the game receives.
 */
final class Game
{
	static MikotoGLActivity Start()
	{
		// setup() takes the activity through create, start and resume. The instance is read back
		// from UnityPlayer.currentActivity, which the launch sets.
		Robolectric.buildActivity(MikotoGLActivity.class).setup();
		return (MikotoGLActivity) UnityPlayer.currentActivity;
	}

	/**
	 * Calls a method by name, private or static (target a Class) as it may be.
	 */
	static Object Call(Object target, String name, Object... args) throws Exception
	{
		// Only methods declared on the class itself are searched, and the first one with the name
		// wins, so overloads are not told apart. With a Class target, the Class is passed as the
		// receiver, which invoke ignores for a static method.
		for (Method method : (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredMethods())
		{
			if (method.getName().equals(name))
			{
				method.setAccessible(true);
				// Exceptions the method throws arrive wrapped in InvocationTargetException.
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Answers the screen that the last call opened, as Android hands its result to the activity.
	 */
	static Intent Answer(Activity activity, int resultCode, Intent data)
	{
		// Takes the oldest intent started for a result and removes it from the queue. With none
		// pending, this line throws a NullPointerException.
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Delivers resultCode and data to onActivityResult under the request code that intent was
		// started with.
		shadowOf(activity).receiveResult(screen, resultCode, data);
		return screen;
	}

	static Intent Account(String id)
	{
		// The extras of a sign-in result; Account("player") carries the id token token-player.
		return new Intent().putExtra("id", id).putExtra("email", id + "@example.com")
				.putExtra("displayName", id).putExtra("idToken", "token-" + id);
	}

	static void SignIn(MikotoGLActivity activity, String id) throws Exception
	{
		Call(activity, "SignInForPlayGames");
		Answer(activity, Activity.RESULT_OK, Account(id));
	}

	/**
	 * The consent screen's "allow": grants the fitness extension's account every data type read.
	 */
	static void Allow(Context context)
	{
		FitnessOptions.Builder builder = FitnessOptions.builder();
		for (DataType dataType : DataType.values())
		{
			// Every data type gets read access, so whatever options a query checks are covered.
			builder.addDataType(dataType, FitnessOptions.ACCESS_READ);
		}
		FitnessOptions options = builder.build();
		// The grant goes to the account getAccountForExtension returns: the signed-in one, or else
		// the extension's own.
		GoogleSignIn.grantPermissions(GoogleSignIn.getAccountForExtension(context, options), options);
	}

	/**
	 * Installs an app that the launcher can start.
	 */
	static void Install(Context context, String packageName)
	{
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// With the launcher filter, the package shows up in queries for launchable apps; the
		// component only has to exist.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/**
	 * Waits up to ten seconds for what the plug-in's own threads do.
	 */
	static void Await(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 1000 checks 10 ms apart, about ten seconds; the final assertion fails the test if
		// the condition still does not hold.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	static List<String> Messages()
	{
		// Copies every log entry tagged Unity into a new list, oldest first.
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
