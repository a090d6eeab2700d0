/*
 * Holds one meditation trainer's shared state for the whole process and reaches it through the
 * static instance set in onCreate. Progress, as a level and a sublevel, is kept in the private
 * "MeditationPref" file, and user settings are read from the default preferences. onCreate
 * restores the level first, because the quote range, the image range and the session length are
 * all derived from it. An activity registers itself with setMainActivity and then calls
 * startTicker, whose CountDownTimer drives the bar and the clock text; when it finishes it
 * restores airplane mode, opens the activity's dialog, may play a gong and advances the stored
 * quote index. The credit methods raise the sublevel or level and reschedule the daily reminder
 * alarm.
 */
package com.gallatec;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Random;

public class BuddhistMeditationTrainer extends Application{
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	public static BuddhistMeditationTrainer instance=null;

	/**
	 * One day in milliseconds, used both as the first reminder delay and as its repeat interval.
	 */
	private static final long MilliPerDay = AlarmManager.INTERVAL_DAY;
	/**
	 * Airplane-mode value captured at startup and written back by revertPlainMode; it stays 0 if
	 * the setting cannot be read.
	 */
	private int initialMode;
	/**
	 * Wall-clock time of the last continuous-mode gong, used to space replays more than 10 seconds
	 * apart.
	 */
	private long lastPlayedGong;
	private BuddhistMeditationTrainerActivity mainActivity;
	private ProgressBar mbar;
	TextView mtimerText;

	boolean plainMode; 

	private SoundManager sounds;
	GoogleAnalyticsTracker tracker; 
	
	
	/**
	 * Indexed directly by level, so level must stay within 1..10; index 0 is never used as a valid
	 * level.
	 */
	int[] maxSublevelsPerLevel = {0,3,4,5,6,7,8,9,10,10,10};
	
	String[] quotes={ "Do not dwell in the past, do not dream of the future, concentrate the mind on the present moment.",
			"What we think, we become.",
			"Happiness never decreases by being shared.",
			"The mind is the source of happiness and unhappiness.",
			"You only lose what you cling to",
			"Pay no attention to the faults of others, things done or left undone by others.",
			"Health is the greatest gift, contentment the greatest wealth, faithfulness the best relationship.",
			"It is better to travel well than to arrive.",
			"Empty your mind, be formless, shapeless - like water.",
			"A jug fills drop by drop.",
			"Better than a thousand hollow words, is one word that brings peace.",
			"You will not be punished for your anger, you will be punished by your anger.",
			"The only real failure in life is not to be true to the best one knows.",
			"Work out your own salvation. Do not depend on others.",
			"Focue on nothing",
			"Meditation brings wisdom; lack of mediation leaves ignorance.",
			"Peace comes from within. Do not seek it without.",
			"Three things cannot be long hidden: the sun, the moon, and the truth.",
			"The mind is everything. What you think you become.",
			"The way is not in the sky. The way is in the heart.",
			"Move and the way will open.",
			"Holding on to anger is like grasping a hot coal with the intent of throwing it at someone else; you are the one getting burned.",
			"I never see what has been done; I only see what remains to be done.",
			"Light dispels darkness. Wisdom dispels ignorance.",
			"Flattering words are but honey-coated poison.",
			"As you sow so you reap.",
			"Until death there is nothing enough.",
			"Without recognition of death, how can there be any knowledge of it.",
			"The simplicity of the good man is hard to follow. The simplicity of the evil man is easy to follow",
			"Physical charms attract the eyes, goodness attracts the mind.",
			"Failure teaches us how to succeed.",
			"Poverty with dignity is better than wealth based on shame.",
			"Without a beginning, there is nothing to worry about the end.",
			"Don't escape when you have a problem because there always is a way to solve it.",
			"Ignorance is the real evil.",
			"Better is to speak unpleasant truth than to tell lies.",
			"Peace is the highest bliss.",
			"Do try to do good but not to be great, otherwise you will be in danger.",
			"Everyone may be a fool but nobody is a fool forever.",
			"Crying with the wise is better than laughing with the fool.",
			"Anxiety shortens life.",
			"Time and tide wait for no man.",
			"Selfishness is the father of all evil.",
			"Constant dripping wears away the stone.",
			"Good to forgive, the best to forget.",
			"Selfishness is the real enemy of peace",
			"Today is better than two tomorrows.",
			"Words have the power to both destroy and heal. When words are both true and kind, they can change our world.",
			"There has to be evil so that good can prove its purity above it.",
			"The greatest achievement is selflessness.",
			"The greatest worth is self-mastery.",
			"The greatest quality is seeking to serve others.",
			"The greatest precept is continual awareness.",
			"The greatest medicine is the emptiness of everything.",
			"The greatest action is not conforming with the worlds ways.",
			"The greatest magic is transmuting the passions.",
			"The greatest generosity is non-attachment.",
			"The greatest goodness is a peaceful mind.",
			"The greatest patience is humility.",
			"The greatest effort is not concerned with results.",
			"The greatest meditation is a mind that lets go.",
			"The greatest wisdom is seeing through appearances.",
			"When one does what Buddhas do, one is a Buddha.",
			"Meditation is the tongue of the soul and the language of our spirit",
			"When one does what Bodhisattvas do, one is a Bodhisattva.",
			"When one does what Arhats do, one is an Arhat.",
			"When one does what ghosts do, one is a ghost.",
			"These are all natural phenomena.",
			"There are no shortcuts in cultivation.",
			"Conquer the angry man by love.",
			"Conquer the ill-natured man by goodness.",
			  "You are never alone or helpless. The force that guides the stars guides you too.",
			  "Conquer the miser with generosity.",
			  "Conquer the liar with truth.",
			  "In meditation you are not unconscious, you are conscious",
			  "Fill your mind with compassion.",
			  "An angry person catches nothing",
			  "The secret of happiness lies in the mind's release from worldly ties.",
			  "Love is the only cause of happiness.",
			  "He is able who thinks he is able.",
			  "All that we are is the result of what we have thought.",
			  "Hatred does not cease by hatred, but only by love; this is the eternal rule.",
			  "Ye must leave righteous ways behind, not to speak of unrighteous ways.",
			  "Even death is not to be feared by one who has lived wisely.",
			  "Do not overrate what you have received, nor envy others.",
			  "It is a man's own mind, not his enemy or foe, that lures him to evil ways.",
			  "Just as a candle cannot burn without fire, men cannot live without a spiritual life.",
			  "A man is not considered a good man because he is a good talker.",
			  "He who envies others does not obtain peace of mind.",
			  "All that we are arises with our thoughts.",
			  "Those whose minds are shaped by selfless thoughts give joy when they speak or act.",
			  "Those who are free of resentful thoughts surely find peace",
			  "There are only two mistakes one can make along the road; not going all the way, and not starting.",
			  "In the beginner's mind there are many possibilities, but in the expert's there are few",
			  "You should rather be grateful for the weeds you have in your mind, because eventually they will enrich your practice.",
			  "Even under the heavy snow we can see snowdrops and some new growth.",
			  "We should find perfect existence through imperfect existence",
			  "When the mind is extinguished, the same energy that was involved in the mind becomes your meditation",
			  "Know well what leads you forward and what hold you back, and choose the path that leads to wisdom",
			  "Meditation is the dissolution of thoughts in Pure consciousness without objectification.",
			  "knowing without thinking, merging finitude in infinity.",
			  "Thus meditating you will no longer strive to build yourself up, forgetting self, remember only that you are seeking the Truth."
	};

	
	String quote =null;
	Drawable img = null;
	CountDownTimer timer = null;
	boolean firstTime=false;
	
	/**
	 * Elapsed milliseconds of the running session, in the same unit as the bar's max set in
	 * startTicker.
	 */
	int progress = 100;
	private PowerManager.WakeLock wl = null;
	String PREF="MeditationPref";
	/**
	 * Makes setInMode act once per process, so airplane mode is switched on at most once.
	 */
	private boolean modeset =false;
	
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		// Runs before any change to airplane mode so the user's original state can be restored
		// later.
		readPlainState();
		instance = this;
		
		//Restore preferences
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		level = settings.getInt("lvl", level);
		subLevel = settings.getInt("slvl", subLevel);
		
		// A stored sublevel above 10 is reset to 1, because no level allows more than 10
		// sublevels.
		if(subLevel>10)
			subLevel=1;
		
		// These three calls depend on level, so they must follow the restore above.
		pickRendomQuote();
		pickRandomImage();
		
		calcDuration();
		sounds = new SoundManager();
		sounds.initSounds(getBaseContext());
		
		tracker = GoogleAnalyticsTracker.getInstance();
		
		// The second argument is the tracker's dispatch period, after which queued page views are
		// sent.
		tracker.startNewSession("UA-00000000-0", 20, this);

	}
	
	public void reportAnalytics(String report) {
		tracker.trackPageView(report);
    }
	
	public void startScreenLock() {
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Acquires only if no lock is held, so repeated calls do not stack locks;
		// releaseScreenLock clears the field so a later call can acquire again.
		if(wl ==null){
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "bmt");
			wl.acquire();
		}
	}
	
	public void releaseScreenLock() {
		// With no lock held, the resulting exception is swallowed here and the call does nothing.
		try {
			wl.release();
			wl = null;
			
		} catch (Exception e) {
		}
	}
	
	public void calcDuration(){
		
		// Level 1 is fixed at 3 minutes regardless of the target setting.
		if(level ==1){
			durationInMin =3;
		}else{	
			 
			 String maxdurationstr = PreferenceManager.getDefaultSharedPreferences(this).getString("target_duration", "15");
			 
			// The setting is stored as a string; a non-numeric value makes parseInt throw.
			int maxduration = Integer.parseInt(maxdurationstr);

			
			// Integer division spreads the target over levels 2..10. With a target of 15, the step
			// is (15-3)/9 = 1, giving 4 minutes at level 2 and 12 at level 10; with 30, the step
			// is 3, so level 10 reaches 30.
			durationInMin = (level-1)*((maxduration-3)/9)+3;
		}
	}
	
	 
	 
	public int getLevel() {
		return level;
	}
	
	public int getNormelizedProgressInLevel(){
	
		// Percent of the current level completed, for example sublevel 2 of 4 at level 3 gives 50.
		return getSubLevel() * 100/getMaxSubLevelPerLevel();
	}
	
	
	public boolean isMeditationEnded() {
		return meditationEnded;
	}

	public void setMeditationEnded(boolean meditationEnded) {
		this.meditationEnded = meditationEnded;
	}

	public GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	public CountDownTimer getTimer() {
		return timer;
	}

	/**
	 * Changes only the in-memory level; nothing is persisted and the duration is not recalculated
	 * here.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	 
	
	public int getSubLevel() {
		return subLevel;
	}
	
	public int getMaxSubLevelPerLevel(){
		 
		int max = maxSublevelsPerLevel[level];
		
		return max;
	}

	public void setSubLevel(int subLevel) {
		this.subLevel = subLevel;
	}
	
	public void setInMode() {
			
				// Reads the stored choice rather than the field, and turns airplane mode on only
				// when the choice is true.
				if(!modeset){
					SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
					this.plainMode = settings.getBoolean("plainMode", false);
					if(plainMode)
							setAirplainMode(plainMode);
					
					modeset = true;
				}	
	}
	
	private void readPlainState() {
		Context context = getApplicationContext();
			try {
				initialMode = Settings.System.getInt(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}

	}

	/**
	 * Loads the chosen sound into the SoundManager the first time it is needed; ids outside 1..4
	 * are returned without being loaded.
	 */
	int getSelectedSound() {
		String soundIdstr = PreferenceManager.getDefaultSharedPreferences(this).getString("meditation_sound", "4");
		int soundId = Integer.parseInt(soundIdstr);
		if(!sounds.soundLoaded(soundId )){
			if(soundId==1){
				sounds.addSound(1, R.raw.gong_burmese);
			}else if(soundId==2){
				sounds.addSound(2, R.raw.gong_chinese);
			}else if(soundId==3){
				sounds.addSound(3, R.raw.tinshaclear);
			}else if(soundId==4){
				sounds.addSound(4, R.raw.zenbell);
			}
			
		}
		return soundId;
	}
	

	/**
	 * Synchronized so two callers cannot both see a null timer and start two countdowns.
	 */
	public synchronized void startTicker(ProgressBar bar, TextView timerText) {
				
		// The views are rebound on every call, even while a countdown runs, so a recreated
		// activity can take over the display.
		mbar = bar;
		mtimerText = timerText;
		// Minutes to milliseconds, which is also the bar's maximum, so progress maps straight onto
		// it.
		final int totalTime = getDurationInMin()*60*1000;
					
		mbar.setMax(totalTime);
		// A countdown is created only when none exists; killTimer clears the field, and onFinish
		// does not, so a finished timer stays until killTimer runs.
		if (timer == null) {

			getInstance().reportAnalytics("a/startMeditation");
			progress = 0;
			// Ticks every 100 ms, which keeps the bar and the clock smooth.
			timer = new CountDownTimer(totalTime, 100) {
				

				@Override
				public void onTick(long millisUntilFinished) {
					
					progress = (int) (totalTime -millisUntilFinished);
					
					// in continuous mode, replay the sound at most every 10 seconds
					if(System.currentTimeMillis() - lastPlayedGong >10*1000){
						// Mode 3 is continuous playback; in other modes a tick plays nothing.
						if(_playGong==3){
							sounds.playSound(getSelectedSound());
							lastPlayedGong =System.currentTimeMillis();
						}
						
					}
					
					if (mbar!= null) {
						mbar.setProgress(progress);
					}

					if (mtimerText != null) {
						// Formats the remaining time as minutes:seconds with a zero-padded second,
						// so 125000 ms shows as 2:05.
						long sec = (millisUntilFinished/1000)%60;
						String secStr="0";
						
						if(sec > 9)
							secStr=String.valueOf(sec);
						else
							secStr+= String.valueOf(sec);


						mtimerText.setText(String.valueOf(millisUntilFinished/1000/60)+":"+secStr);
					}
				}

				@Override
				public void onFinish() {
					// Marks the session as over before the dialog opens, so the activity can read
					// isTimeUp.
					setTimeIsUp(true);
					revertPlainMode();
					
					// Requires setMainActivity to have been called before the countdown ends.
					mainActivity.openDialog();
					reportAnalytics("a/endMeditation/" +getLevel());
					// Mode 2 plays a single gong at the end instead of during the session.
					if(_playGong==2){
						sounds.playSound(getSelectedSound());
					}
					
					// Moves the stored quote position one step past the one just shown.
					persistNextQuote();
					
				}
				
				 

			}.start();
		}
	}
	private boolean meditationEnded=false;

	private int level = 1;
	 
	private int subLevel = 0;
	
	private int durationInMin = 3;

	private int _playGong=2;

	private boolean timeisup = false;

	
	public void setTimeIsUp(boolean up) {
		timeisup=up;
	}
	
	public boolean isTimeUp(){
		return timeisup;
	}
	
	/**
	 * Writes the system airplane-mode setting and broadcasts the change with the new state as the
	 * "state" extra.
	 */
	public void setAirplainMode(Boolean on){
		Context context = getApplicationContext();
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, on?1:0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", on);
		sendBroadcast(intent);
	}
	
	/**
	 * Restores the value captured by readPlainState rather than simply turning airplane mode off,
	 * so a user who started with it on keeps it on.
	 */
	public void revertPlainMode() {
		
		Context context = getApplicationContext();
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, initialMode);
		 
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		if(initialMode==1){
				intent.putExtra("state", true);
		}else
				intent.putExtra("state", false);
	    
		// Any exception from the broadcast is ignored, so the setting write above still stands.
		try {
			sendBroadcast(intent);
			
		} catch (Exception e) {
		}
		
	}
	
	
	/**
	 * Position of the quote last picked by pickNextQuote; persistNextQuote advances it.
	 */
	private int quoteindex=0;
	public void pickRendomQuote() {
		Random rand = new Random();
		//pick quotes that can limit the depth of my level  
		int currentLimit = (quotes.length/10)*level;
		int randn = rand.nextInt(currentLimit) + 1;
		quote = quotes[randn];
	}
	 
	public void pickNextQuote(){
		//pick quotes that can limit the depth of my level  
		int currentLimit = (quotes.length/10)*(level-1);
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		int next = settings.getInt("next_quote", currentLimit);	
		// Remembered so that persistNextQuote advances from this quote.
		quoteindex=next;
		quote = quotes[next];
	}
	
	public void persistNextQuote(){
		//save this in preference
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		//lets increment no matter what
		if(quoteindex>=quotes.length-1){
			quoteindex=0;
		}else
			quoteindex++;
		 
		//save your current position
		editor.putInt("next_quote", quoteindex);
		
		//Commit the changes
		editor.commit();
		
		
	}
	
	//from 1 to level by limiting the array to the levels
	public void pickRandomImage(){
		Random rand = new Random();
		//double the images per level to create more options
		int currentLimit = getLevel()*2;
		int randn = rand.nextInt(currentLimit) + 1 ;
		int imageResource = getResources().getIdentifier("drawable/budha_" + randn, null, getPackageName());
		img = getResources().getDrawable(imageResource);
	}
	
	public static BuddhistMeditationTrainer getInstance(){
		return instance;
	}
	
	public static void setInstance(BuddhistMeditationTrainer instance) {
		BuddhistMeditationTrainer.instance = instance;
	}

	 
	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	 
	public Drawable getImg() {
		return img;
	}


	public boolean isPlainMode() {
		return plainMode;
	}

	/**
	 * Saves the choice to the private file, where setInMode reads it on its first call.
	 */
	public void savePlainMode(boolean plainMode) {
		
		this.plainMode = plainMode;
		
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("plainMode", plainMode);
		
		//Commit the changes
		editor.commit();
		
	}
	public void setImg(Drawable img) {
		this.img = img;
	}


	public void setMainActivity(BuddhistMeditationTrainerActivity buddhistMeditationTrainerActivity) {
		this.mainActivity  = buddhistMeditationTrainerActivity;
	}


	public void creditMeditation() {
		credit(1);
	}

	public void creditAttemptMeditation() {
		credit(0);
	}
	
	/**
	 * Adds to the sublevel; reaching the level's maximum moves up one level and drops any excess.
	 * At level 2 (max 4), sublevel 3 plus 1 gives level 3, sublevel 0; sharing at level 1 (max 3)
	 * with 5 goes straight to level 2. At level 10 nothing is stored once the maximum is reached.
	 */
	private void credit(int amount) {
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		subLevel = subLevel+amount;
		if(subLevel < getMaxSubLevelPerLevel() )
		{	
			 	
				//save your current position
				editor.putInt("slvl", subLevel);
			
		}else{
				if(level < 10){// or the max level
					level+=1;
					subLevel=0;
					// Reaching level 2 is the point that turns on the rating prompt.
					if(level ==2)
						setPromptRating(true);
					//save your current position
					editor.putInt("slvl", subLevel);
					
					editor.putInt("lvl", level);
				}
				
		}

		//Commit the changes
		editor.commit();
		//every time we level up or gain karma, reschedule your next meditation time.
		setReminder();
		
	}
	
	public void setReminder() {
			 
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String nextReminderStr = settings.getString("reminder_every", "2");
		
		// Only the sign of this setting matters here: any positive value schedules the same daily
		// alarm, and 0 or less skips scheduling.
		int nextReminder = Integer.parseInt(nextReminderStr);

		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("last_meditation_timestame", System.currentTimeMillis());
		editor.commit();
		
		if(nextReminder > 0){
			 //set alarm
			 
	         Intent intent = new Intent(this, ReminderReceiver.class);
	         // A fixed request code and the same intent each time, so the alarm replaces the
	         // earlier one instead of adding another.
	         PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),234324243,intent, 0);
	         AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	         // First fires one day from now, then repeats daily, and wakes the device.
	         alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MilliPerDay, MilliPerDay, pendingIntent);
		}
		
		
	}

	public boolean isFirstTime() {
		// Once the field holds true it is returned without reading preferences again, so every
		// call in this process after the first launch stays true.
		if(this.firstTime)
			return this.firstTime;
		
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		// Reads the stored flag, which defaults to true, then writes false so that later launches
		// report false.
		this.firstTime = settings.getBoolean("firsttime", true);
		editor.putBoolean("firsttime", false);
		editor.commit();
		return this.firstTime;
	}

	 
	public int getDurationInMin() {
		return durationInMin;
	}

	public void creditSharing() {
		// Sharing earns five sublevels at once, which can be enough to complete a level.
		credit(5);
		reportAnalytics("/sharedMeditation/" + level);
	}

	public void resetKarma() {
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

					// Starts over at level 1 with no sublevels, both in memory and stored.
					level = 1;
					subLevel = 0;
					editor.putInt("slvl", 0);
					editor.putInt("lvl", 1);

		//Commit the changes
		editor.commit();
		
	}

	public void setPlayGong(int playGong) {
		_playGong = playGong;
		// Any mode other than continuous stops a sound that may be playing.
		if(playGong!=3)
			sounds.stopPlay();
		
		// Switching to continuous mode plays at once and resets the 10-second spacing used by
		// onTick.
		if(playGong==3){
			sounds.playSound(getSelectedSound());
			lastPlayedGong =System.currentTimeMillis();
		}
		
		
	}
	
	/**
	 * Stores the mode as a string in the default preferences only; the active mode changes through
	 * setPlayGong.
	 */
	public void savePlayGongState(int playMode) {
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("play_meditation_sound", String.valueOf(playMode)); 
		
		//Commit the changes
		editor.commit();
		
	}
	
	
	public int getPlayGong() {
		return _playGong;
	}
	
	public void playGong() {
		sounds.playSound(getSelectedSound());
		
	}

	public void setPromptRating(boolean b) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("PromptRating", b);
		editor.commit();
		
	}
	
	public boolean isPromptRating() {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean doit = sp.getBoolean("PromptRating", false);
		
		return doit;
		
	}

	/**
	 * Cancels and clears the countdown so the next startTicker builds a fresh one, and then runs
	 * the same airplane-mode restore as a normal finish.
	 */
	public void killTimer() {
		
		if(getTimer()!=null){
			getTimer().cancel();
			timer = null;
		}	
		setTimeIsUp(true);
		revertPlainMode();
	}
	
}
