/*
 * Exercises Control's message-table calls against a real SQLite database under Robolectric. Each
 * batch is built as the {"data":[...]} JSON that Control takes, and replies are read back as id
 * lists. Rows are stored with setMsgArray, or tagged with a DBName through setMsgArrayV2. They are
 * then counted, tagged, renamed or deleted, and a batch with a repeated id is rejected as a whole.
 */
package com.jalvatro.unitycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MessagesTableTest extends UnityTestBase {

	/**
	 * Each argument is an id, optionally followed by ":" and a DBName; rows("1:me") gives
	 * {"data":[{"MsgID":"1","FromPersonName":"coach","MsgInfo":"info
	 * 1","SendTime":"0930","DBName":"me"}]}.
	 */
	private static String rows(String... idsAndNames) {
		StringBuilder data = new StringBuilder("{\"data\":[");
		for (int i = 0; i < idsAndNames.length; i++) {
			String[] idName = idsAndNames[i].split(":");
			data.append(i == 0 ? "" : ",").append("{\"MsgID\":\"").append(idName[0])
					.append("\",\"FromPersonName\":\"coach\",\"MsgInfo\":\"info ").append(idName[0])
					.append("\",\"SendTime\":\"0930\"").append(idName.length > 1 ? ",\"DBName\":\"" + idName[1] + "\"" : "").append("}");
		}
		return data.append("]}").toString();
	}

	private static String ids(String json) throws Exception {
		// Control answers the text null when no rows match, so that text passes through without
		// parsing.
		if (json.equals("null")) {
			return "null";
		}
		JSONArray data = new JSONObject(json).getJSONArray("data");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < data.length(); i++) {
			// Ids are joined with commas in reply order, for example "1,3".
			ids.append(i == 0 ? "" : ",").append(data.getJSONObject(i).getString("MsgID"));
		}
		return ids.toString();
	}

	@Test
	public void messagesAreStoredTaggedCountedAndDeleted() throws Exception {
		// An empty table answers "null", not an empty data array.
		assertEquals("null", control.getMsgArray(""));
		control.setMsgArray(rows("1", "2", "3"));
		JSONObject first = new JSONObject(control.getMsgArray("")).getJSONArray("data").getJSONObject(0);
		// A row comes back with the fields it was stored with, in that order, and with no DBName
		// key.
		assertEquals("{\"MsgID\":\"1\",\"FromPersonName\":\"coach\",\"MsgInfo\":\"info 1\",\"SendTime\":\"0930\"}", first.toString());
		// setMsgDBName tags every untagged row, so all three count under "me".
		control.setMsgDBName("me");
		assertEquals("3", control.getMsgCount("me"));
		// Ids to delete are separated by "|".
		control.deleteMsg("1|3");
		assertEquals("2", ids(control.getMsgArray("")));
	}

	@Test
	public void v2RowsAreTaggedOnInsertAndReadByName() throws Exception {
		control.setMsgArrayV2(rows("1:me", "2:you", "3:me"));
		// Only the rows stored under "me" come back, and a name with no rows answers "null".
		assertEquals("1,3", ids(control.getMsgArrayV2("me")));
		assertEquals("null", control.getMsgArrayV2("nobody"));
	}

	@Test
	public void countAndSetMsgDBNameTouchOnlyUntaggedRowsForEmptyName() {
		control.setMsgArrayV2(rows("1:you"));
		control.setMsgArray(rows("2", "3"));
		// Only the two untagged rows count for the empty name; the row tagged "you" does not.
		assertEquals("2", control.getMsgCount(""));
		// Tagging leaves the "you" row alone and moves both untagged rows to "me".
		control.setMsgDBName("me");
		assertEquals("0", control.getMsgCount(""));
		assertEquals("2", control.getMsgCount("me"));
		assertEquals("1", control.getMsgCount("you"));
	}

	@Test
	public void idsGetTextAppendedToEveryRow() throws Exception {
		control.setMsgArrayV2(rows("1:you"));
		control.setMsgArray(rows("2"));
		// Every row, tagged or not, is moved to "me" and gets "_t" appended to its id.
		control.updateMsgDBNameAndID("me", "_t");
		assertEquals("1_t,2_t", ids(control.getMsgArrayV2("me")));
		// updateMsgID on MyDBControl appends to every id again, so 1_t becomes 1_tx.
		new MyDBControl(new MySQLiteHelper(activity).getWritableDatabase()).updateMsgID("x");
		assertEquals("1_tx,2_tx", ids(control.getMsgArray("")));
	}

	@Test
	public void aFailedInsertIsRolledBackAndLeavesTheTableWritable() throws Exception {
		control.setMsgArray(rows("1"));
		try {
			// Id 1 is already stored, so the second insert fails and the whole batch, row 2
			// included, is rolled back.
			control.setMsgArray(rows("2", "1"));
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			control.setMsgArrayV2(rows("2:me", "1:me"));
			fail();
		} catch (RuntimeException expected) {
		}
		// A later insert still works, so the failed transactions were closed; only rows 1 and 3
		// are kept.
		control.setMsgArray(rows("3"));
		assertEquals("1,3", ids(control.getMsgArray("")));
	}

	@Test
	public void deleteMsgPKLetsAnIdBeStoredAgain() throws Exception {
		control.setMsgArrayV2(rows("1:me"));
		// After deleteMsgPK the MsgID key no longer rejects repeats, so id 1 can be stored a
		// second time under another name.
		control.deleteMsgPK();
		control.setMsgArrayV2(rows("1:you"));
		assertEquals("1", ids(control.getMsgArrayV2("you")));
		assertEquals("1,1", ids(control.getMsgArray("")));
	}
}
