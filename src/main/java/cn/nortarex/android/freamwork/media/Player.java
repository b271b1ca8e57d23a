/*
 * Plays an audio file through a single MediaPlayer held in a field. Each startPlaying overload
 * leads to startPlaying(File, listener), which resets or recreates the player, sets a completion
 * listener, opens the file, passes its descriptor to the player, prepares synchronously and
 * starts. stopPlaying releases the player and nulls the field, so the next start builds a fresh
 * one.
 */
package cn.nortarex.android.freamwork.media;

import android.media.MediaPlayer;

import cn.nortarex.android.freamwork.log.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Player
{
	private static final String TAG = "player";
	/**
	 * Shared by every start and stop call; it is null after stopPlaying or setMediaPlayer(null).
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	public MediaPlayer getMediaPlayer()
	{
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer)
	{
		this.mediaPlayer = mediaPlayer;
	}

	public void startPlaying(String fname)
	{
		startPlaying(fname, null);
	}

	public void startPlaying(File voice)
	{
		startPlaying(voice, null);
	}

	public void startPlaying(String fname, MediaPlayer.OnCompletionListener completionListener)
	{
		File voice = new File(fname);
		startPlaying(voice, completionListener);
	}

	/**
	 * 音频播放
	 */
	public void startPlaying(File voice, MediaPlayer.OnCompletionListener completionListener)
	{
		FileInputStream fis = null;
		try
		{
			// A released player is null here and must be recreated, while a live one is reset,
			// because MediaPlayer accepts a new data source only in its idle state.
			if (this.mediaPlayer == null)
			{
				this.mediaPlayer = new MediaPlayer();
			}
			else
			{
				this.mediaPlayer.reset();
			}
			if (completionListener == null)
			//如果没有传递completionListener时，则加载一个默认的completionListener
			{
				this.mediaPlayer.setOnCompletionListener(new DefaultCompletionListener());
			}
			else
			{
				this.mediaPlayer.setOnCompletionListener(completionListener);
			}

			// A missing file is logged and the method returns with the listener set but no data
			// source, leaving the player reset.
			if (!voice.exists())
			{
				MyLog.e(TAG, voice.getName() + "\uff1bfile not exists!!!");
				return;
			}

			fis = new FileInputStream(voice);
			this.mediaPlayer.setDataSource(fis.getFD());

			this.mediaPlayer.prepare();
			this.mediaPlayer.start();
		}
		catch (Exception e)
		{
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}finally
		{
			// The stream is closed in finally on every path, including the early return and any
			// exception, after the descriptor has been handed to the player.
			if(fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
		}
	}

	public void stopPlaying()
	{
		if (this.mediaPlayer != null)
		{
			if (this.mediaPlayer.isPlaying())
			{
				this.mediaPlayer.stop();
			}
			// release frees the native player, so the field is nulled to make startPlaying create
			// a new instance rather than reuse a released one.
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}
	
	/**
	 * Resetting on completion returns the player to idle, ready for the next data source.
	 */
	private class DefaultCompletionListener implements MediaPlayer.OnCompletionListener
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			mp.reset();
		}
		
	}
}
