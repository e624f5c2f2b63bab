/*
 * Keeps the game's persistent numbers and its running sprites. The constructor loads workdata; if
 * the isSave marker is not 1234, it resets and saves it so that later starts find data. main runs
 * once per frame on the loop thread: it turns a Back press into cm.fg bit 0x400 and steps every
 * sprite in job. svdt goes to a private file as one big-endian int per element, in index order.
 */
package com.nortenor.jinrou_oto;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The game: its save data (svdt, saved to the app's storage), its running sprites (jobs) and its
 * BGM. The scenario that drives them is not part of this engine.
 */
public class agam
{ // ゲーム本体
	static final String SAVE_FILE = "svdt.dat";

	public acmn cm;
	/**
	 * 6400 + 12 * 8 * 24 = 8704 ints, so a full save file is 34816 bytes.
	 */
	public int[] svdt = new int[6400 + 12 * 8 * 24];
	public cworkdata workdata;
	// 動作中のスプライト
	public ArrayList<aspr> job = new ArrayList<aspr>();

	public agam(acmn cm)
	{
		this.cm = cm;
		workdata = new cworkdata();
		workdata.load(this);
		// 初回起動: 初期値で一度保存する
		if (workdata.isSave != 1234)
		{
			workdata.reset();
			workdata.save(this);
		}
	}

	public void main()
	{
		// バックキーは終了確認ダイアログの要求にする
		if (cm.backkey != 0)
		{
			// Cleared here, so one press makes exactly one request.
			cm.backkey = 0;
			cm.fg |= 0x400;
		}
		// The tests add to job while holding the view's lock; other changes to it should hold the
		// same lock.
		for (aspr sp : job)
		{
			sp.anim(cm);
		}
	}

	public void load()
	{
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(
					cm.ca.context.openFileInput(SAVE_FILE)));
			try
			{
				for (int i = 0; i != svdt.length; i++)
				{
					// A short file ends in EOFException, which is an IOException: entries already
					// read stay set and the rest keep their old values.
					svdt[i] = in.readInt();
				}
			} finally
			{
				// Closing in finally also closes the file after a failed read.
				in.close();
			}
		} catch (IOException e)
		{
			// 未保存なら svdt は 0 のまま
		}
	}

	public void save()
	{
		try
		{
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
					cm.ca.context.openFileOutput(SAVE_FILE, Context.MODE_PRIVATE)));
			try
			{
				for (int i = 0; i != svdt.length; i++)
				{
					out.writeInt(svdt[i]);
				}
			} finally
			{
				// Closing flushes the buffered stream; without it the last ints would not reach
				// the file.
				out.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Plays BGM no (raw resource bgm + no) looping in cm.mplayer.
	 */
	public void playbgm(int no)
	{
		// The old player is released first, so only one BGM ever plays.
		cm.ClrSound(null, 0);
		// The resource name comes from no; for example, 1 gives raw/bgm1.
		cm.mplayer = MediaPlayer.create(cm.ca.context, cm.ca.context.getResources().getIdentifier(
				"bgm" + no, "raw", cm.ca.context.getPackageName()));
		cm.mplayer.setLooping(true);
		cm.mplayer.start();
		cm.bgmno = no;
	}

	public void freejob()
	{
		for (aspr sp : job)
		{
			// Each sprite is freed before the list is emptied.
			sp.delaspr();
		}
		job.clear();
	}

	public void Game_Free()
	{
		// GameTest expects workdata to be null after destroy.
		workdata = null;
	}
}
