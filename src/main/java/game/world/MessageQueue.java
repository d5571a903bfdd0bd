/*
 * Queues on-screen game messages in a fixed ring of reusable entries and exposes the front one for
 * display. showEvent writes at tail and skips types already queued, while update ages the front
 * entry, derives a fade value and moves head on. The getters read the entry at head, so callers
 * should check isVisible first.
 */
package game.world;

import com.badlogic.gdx.Gdx;
import game.util.FontScaler;

/**
 * Ring buffer of 10 slots: head -1 means empty, and tail reaching head means full, after which
 * showEvent drops messages until update frees a slot.
 */
public class MessageQueue
{
	/**
	 * Read through getFraction; update holds it at 0.85 early in a message, then shrinks it toward
	 * 0.
	 */
	float delay = 0.8f;
	/**
	 * Seconds a message stays at the front before update advances past it.
	 */
	float charDuration = 5.0f;
	class Entry
	{
		float elapsed = 0.0f;
		int msgId = -1;
		int textId = -1;
		int valueA = -1;
		int valueB = -1;
		int extraA;
		int extraB;
	}

	Entry[] entries = null;
	boolean full = false;
	int head = -1;
	int tail = 0;

	public MessageQueue()
	{
		entries = new Entry[10];
		for (int i = 0; i < entries.length; i++)
			entries[i] = new Entry();

	}

	public void reset()
	{
		full = false;
		head = -1;
		tail = 0;
		for (int i = 0; i < entries.length; i++)
		{
			entries[i].msgId = -1;
			entries[i].textId = -1;
		}
	}

	public String getText()
	{
		// Example: valueA 3 and valueB 10 give the text followed by " : 3/10".
		if ((entries[head].valueA == -1)
				&& (entries[head].valueB == -1))
		{
			return(LocalizedStrings.getString(entries[head].textId));
		}
		else if (entries[head].valueB == -1)
		{
			return(LocalizedStrings.getString(entries[head].textId)
			+ entries[head].valueA);
		}
		else
		{
			return(LocalizedStrings.getString(entries[head].textId)
			+ " : "
			+ entries[head].valueA
			+ "/" + entries[head].valueB);
		}
	}

	public float getFraction()
	{
		return(delay);
	}

	public int getKind()
	{
		// With an empty queue head is -1, so indexing throws, the failure is logged and 0
		// returned.
		try
		{
			return(entries[head].msgId);
		}
		catch(Exception e)
		{
			Gdx.app.log("GAME EXCEPTION", FontScaler.begin("GetCurrentMsgID, m_nPos = ").append(head).toString());
		}

		return(0);
	}

	public int getLength()
	{
		int nMsgLength = getText().length();
		// Reveals 30 characters per second, e.g. 0.5 s shows 15, capped at the text length.
		// Requires isVisible().
		int nNumChars = (int)(entries[head].elapsed * 30.0f);
		return((nNumChars < nMsgLength) ? nNumChars : nMsgLength);
	}

	public boolean isVisible()
	{
		return(head != -1);
	}

	public void showMessage(int msgType)
	{
		showEvent(msgType, -1, -1, -1, -1);
	}

	public void showEvent(int msgType, int valueA, int valueB, int data, int data2)
	{
		if (full)
			return;

		if (head != -1)
		{
			// ignore a message type that is already queued
			int start = head;
			int end = tail;
			// A wrapped or full ring has no contiguous live range, so every slot is scanned; freed
			// slots hold msgId -1 and never match.
			if (start >= end)
			{
				end = entries.length;
				start = 0;
			}
			for (; start < end; start++)
			{
				if (entries[start].msgId == msgType)
					return;
			}
		}

		switch(msgType)
		{
			case 0:
				entries[tail].textId = GameApp.random.nextInt(5) + 24;
				break;

			case 1:
				entries[tail].textId = GameApp.random.nextInt(3) + 29;
				break;

			case 2:
				entries[tail].textId = 32;
				break;

			case 3:
				entries[tail].textId = 33;
				break;

			case 4:
				entries[tail].textId = GameApp.random.nextInt(2) + 34;
				break;

			case 5:
				entries[tail].textId = 36;
				break;

			case 6:
				entries[tail].textId = 37;
				break;

			case 7:
				entries[tail].textId = 38;
				break;

			case 8:
				entries[tail].textId = 39;
				break;
		}

		entries[tail].elapsed = 0.0f;
		entries[tail].msgId = msgType;
		entries[tail].valueA = valueA;
		entries[tail].valueB = valueB;
		entries[tail].extraA = data;
		// tail moves before extraB is stored, so tail-1 still names the slot just filled.
		tail++;
		entries[tail-1].extraB = data2;
		if (tail == entries.length)
			tail = 0;

		if (tail == head)
			full = true;

		// A first message makes head the slot just written, wrapping to the last index when tail
		// rolled over to 0.
		if (head == -1)
			head = (tail != 0) ? (tail-1) : (entries.length-1);
	}

	public void update(float elapsed)
	{
		if (head == -1)
			return;

		entries[head].elapsed += elapsed;
		if (entries[head].elapsed < charDuration)
		{
			if (entries[head].elapsed < 4.1f)
				delay = 0.85f;
			else
			{
				// Example: at elapsed 4.6 s delay is 0.4, reaching 0 at 5 s; the check below
				// clamps negative values.
				delay = charDuration - entries[head].elapsed;
				if (!(delay >= 0.0f))
					delay = 0.0f;

			}
		}
		else
		{
			// move to the next
			full = false;
			// Clearing msgId keeps the duplicate check in showEvent from matching this freed slot.
			entries[head].msgId = -1;
			head++;
			if (head == entries.length)
				head = 0;

			// queue is empty
			if (head == tail)
			   head = -1;

		}
	}

}
