/*
 * Reads a prebuilt English dictionary database, stored in the current language folder through
 * DatabaseContextWrapper. It holds phrases with synonyms, collocates, grammar patterns with
 * per-language descriptions, and part-of-speech relations. Methods keyed by a word id return child
 * row ids from phraseList, grammarList or posList. Those ids, packed into int arrays, feed the
 * join methods that build Phrase, Grammar and Relation objects, and getGrammarDescByIdAndLang and
 * getTypeWordByTypeId turn the type ids in those objects into text. One connection opened at
 * construction serves every query, and most list methods return null rather than an empty list
 * when nothing matches.
 */
package zalvalia.net.english.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.obj.Grammar;
import zalvalia.net.english.obj.Phrase;
import zalvalia.net.english.obj.Relation;

import java.util.ArrayList;
import java.util.List;

public class EngDictDatabase extends SQLiteOpenHelper {

    /**
     * Attributes
     */
	public static String TB_NAME_COLLOCATE = "collocateList";
	/**
	 * Several tables share the column names _id and wordList_id, so the join queries qualify them
	 * with the table name. Cursor reads still use the bare column name, which matches the
	 * unqualified result column.
	 */
	public static String COL_COLLO_ID = "_id";
	public static String COL_COLLO_WORD_ID = "wordList_id";
	public static String COL_COLLOCATE = "collocate";
	public static String TB_NAME_GRAMMAR = "grammarList";
	public static String COL_GRAMMAR_ID = "_id";
	public static String COL_GRAMMAR_WORD_ID = "wordList_id";
	public static String COL_GRAMMAR = "grammar";
	public static String COL_GRAMMAR_GRAMMAR_TYPE_ID = "grammarType_id";
	public static String TB_NAME_GRAMMAR_TYPE = "grammarType";
	public static String COL_GRAMMAR_TYPE_ID = "_id";
	/**
	 * In grammarType the name column is also called grammarType, and in grammarDesc the text
	 * column is also called grammarDesc, so the same string serves as both table and column name.
	 */
	public static String COL_GRAMMAR_TYPE_NAME = "grammarType";
	public static String TB_NAME_GRAMMAR_DESC = "grammarDesc";
	public static String COL_GRAMMAR_DESC_TYPE_ID = "grammarType_id";
	public static String COL_GRAMMAR_DESC_LANG = "lang";
	public static String COL_GRAMMAR_DESC_DESC = "grammarDesc";
	public static String TB_NAME_PHRASE_SYNONYM = "phraseSynonym";
	public static String COL_PHRASE_SYNONYM_PHRASE_ID = "phraseList_id";
	public static String COL_PHRASE_SYNONYM_PHRASE_SYNONYM = "phraseSynonym";
	public static String TB_NAME_PHRASE = "phraseList";
	public static String COL_PHRASE_ID = "_id";
	public static String COL_PHRASE_WORD_ID = "wordList_id";
	public static String COL_PHRASE = "phrase";
	public static String TB_NAME_POSLIST = "posList";
	public static String COL_POSTLIST_ID = "_id";
	public static String COL_POSLIST_WORD_ID = "wordList_id";
	public static String COL_POSLIST_POSTYPE_ID = "posType_id";
	public static String TB_NAME_POSTYPE = "posType";
	public static String COL_POSTYPE_ID = "_id";
	public static String COL_POSTYPE_POS = "pos";
	public static String COL_POSTYPE_SHORTTERM = "shortTerm";
	public static String TB_NAME_RELATIONTYPE = "relationType";
	public static String COL_RELATIONTYPE_ID = "_id";
	public static String COL_RELATIONTYPE_RELATIONTYPE = "relationType";
	public static String TB_NAME_RELATION = "relation";
	public static String COL_RELATION_RELATIONLIST = "relationList";
	public static String COL_RELATION_RELATION_TYPE_ID = "relationType_id";
	public static String COL_RELATION_POSLIST_ID = "posList_id";

    /**
     * Attributes
     */
	private SQLiteDatabase database = this.getWritableDatabase();

	/**
	 * The initializer of the database field runs after this super call, so the wrapped context and
	 * database name are already set when the connection opens.
	 */
	public EngDictDatabase(Context context) {
		super(new DatabaseContextWrapper(context), Constants.DB_NAME_ENG_DICT, null, 1);
	}

	/************************************* BEGIN GET PHRASE *************************************/
	/**
	 * getPhraseIdByWordId
	 * <p>
	 *  - SELECT _id FROM phraseList WHERE wordList_id = *
	 * 
	 * @param wordId
	 * @return
	 */
	public List<Integer> getPhraseIdByWordId (int wordId) {
		// The word id is joined into the SQL unquoted, and ids come back in cursor order. Null is
		// returned both when nothing matches and when the query fails; the cursor is closed on
		// either path.
		Cursor cursor = null;
		try {
			String sql = "SELECT " + COL_PHRASE_ID + " FROM " + TB_NAME_PHRASE + " WHERE " + COL_PHRASE_WORD_ID + " = " + wordId;
			cursor = database.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				List<Integer> result = new ArrayList<Integer>();
		        while (!cursor.isAfterLast()) {
		        	result.add(cursor.getInt(cursor.getColumnIndex(COL_PHRASE_ID)));
		            cursor.moveToNext();
		        }
		        cursor.close();
		        return result;
			}
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) cursor.close();
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * GetPhraseSynonymAndPhrase
	 * <p>
	 *  * 	- SELECT phraseList._id, phraseList.phrase, phraseSynonym.phraseSynonym FROM phraseList, phraseSynonym WHERE (phraseList._id = phraseSynonym.phraseList_id) AND (phraseList._id = * OR ...)
	 * 
	 * @param phraseId
	 * @return
	 */
	public List<Phrase> getPhraseSynonymAndPhrase (int[] phraseId) {
		// The WHERE clause joins each phrase to its synonyms and opens a parenthesis for the id
		// filter, which the branches below finish.
		String sql = "SELECT " + TB_NAME_PHRASE + "." + COL_PHRASE_ID + ", " + TB_NAME_PHRASE + "." + COL_PHRASE + ", " + TB_NAME_PHRASE_SYNONYM + "." + COL_PHRASE_SYNONYM_PHRASE_SYNONYM +
				" FROM " + TB_NAME_PHRASE + ", " + TB_NAME_PHRASE_SYNONYM +
				" WHERE (" + TB_NAME_PHRASE + "." + COL_PHRASE_ID + " = " + TB_NAME_PHRASE_SYNONYM+"." + COL_PHRASE_SYNONYM_PHRASE_ID + ")" +
				" AND (" + TB_NAME_PHRASE + "." + COL_PHRASE_ID + " = " + phraseId[0];
		
		// With several ids the loop starts at index 0, so the first id appears twice: {3, 7} gives
		// (phraseList._id = 3 OR phraseList._id = 3 OR phraseList._id = 7), with the parenthesis
		// closed after the last id. A single id just closes the parenthesis.
		if (phraseId.length > 1) {
			for (int i = 0; i < phraseId.length; i++) {
				sql += " OR " + TB_NAME_PHRASE + "." + COL_PHRASE_ID + " = " + phraseId[i];
				if (i == phraseId.length - 1) {
					sql += ")";
				}
			}
		} else if (phraseId.length == 1) {
			sql += ")";
		} else if (phraseId == null || phraseId.length < 1) {
			sql = "";
		}

		// There is no exception handling here, so a failing query or cursor read reaches the
		// caller.
		Cursor cursor = database.rawQuery(sql, null);
		
		if (cursor.moveToFirst()) {
			List<Phrase> result = new ArrayList<Phrase>();
	        while (!cursor.isAfterLast()) {
	        	// Rows are grouped by phrase text, compared ignoring case, not by phrase id. Each
	        	// new text becomes a Phrase whose synonym starts with " - ", and later rows with
	        	// the same text append "<br> - " and their synonym. For rows (go up, rise), (go
	        	// up, climb), (go on, continue), the result is go up with " - rise<br> - climb"
	        	// and go on with " - continue", in order of first appearance.
	        	Phrase pp = new Phrase();
	        	pp.setPhrase(cursor.getString(cursor.getColumnIndex(COL_PHRASE)));
	        	
	        	// The scan either appends to the first matching entry or, on reaching the last
	        	// entry without a match, adds the new Phrase. The empty list is handled separately
	        	// because the loop would not run at all.
	        	if (result.size() != 0) {
	        		for (int i = 0; i < result.size(); i++) {
	        			if (result.get(i).getPhrase().equalsIgnoreCase(pp.getPhrase())) {
	        				String ps = result.get(i).getPhraseSynonym();
	        				result.get(i).setPhraseSynonym(ps + "<br> - " + cursor.getString(cursor.getColumnIndex(COL_PHRASE_SYNONYM_PHRASE_SYNONYM)));
	        				break;
	        			} else if (i == result.size() - 1) {
	        				pp.setPhraseSynonym(" - " + cursor.getString(cursor.getColumnIndex(COL_PHRASE_SYNONYM_PHRASE_SYNONYM)));
	        				result.add(pp);
	        				break;
	        			}
	        		}
	        	} else {
	        		pp.setPhraseSynonym(" - " + cursor.getString(cursor.getColumnIndex(COL_PHRASE_SYNONYM_PHRASE_SYNONYM)));
	        		result.add(pp);
	        	}

	            cursor.moveToNext();
	        }
	        cursor.close();
	        
	        return result;
		}
		cursor.close();
		
		// No joined rows returns null, not an empty list.
		return null;
	}
	/*********************************** END GET PHRASE *************************************/
	

	/********************************** BEGIN GET COLLOCATE **********************************/
	/**
	 * getCollocateListByWordId
	 * <p>
	 * 		- SELECT collocate FROM collocateList WHERE wordList_id = *
	 * @param wordId
	 * @return
	 */
	public List<String > getCollocateListByWordId (int wordId) {
		try {
			// Get collocates from table collocateList
			String sql = "SELECT " + COL_COLLOCATE + " FROM " + TB_NAME_COLLOCATE + " WHERE " + COL_COLLO_WORD_ID + " = " + wordId;
			// Collocates are returned as plain strings in cursor order; no rows or a failed query
			// gives null.
			Cursor cursor = database.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				List<String> result = new ArrayList<String>();
		        while (!cursor.isAfterLast()) {
		        	result.add(cursor.getString(cursor.getColumnIndex(COL_COLLOCATE)));
		            cursor.moveToNext();
		        }
		        cursor.close();
		        return result;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/********************************** END GET COLLOCATE ***********************************/
	
	
	/************************************** BEGIN METHOD FOR GRAMMARS **************************************/
	/**
	 * getGrammarListIdByWordId
	 * <p>
	 * 		- SELECT _id FROM grammarList WHERE wordList_id = *
	 * 
	 * @param wordId
	 * @return
	 */
	public List<Integer> getGrammarListIdByWordId (int wordId) {
		try {
			// Get grammar id from database grammarList
			String sql = "SELECT " + COL_GRAMMAR_ID + " FROM " + TB_NAME_GRAMMAR + " WHERE " + COL_GRAMMAR_WORD_ID + " = " + wordId;
			Cursor cursor = database.rawQuery(sql, null);

			// As with the phrase ids, this returns grammarList ids in cursor order, or null when
			// none match or the query throws.
			if (cursor.moveToFirst()) {
				List<Integer> result = new ArrayList<Integer>();
		        while (!cursor.isAfterLast()) {
		        	result.add(cursor.getInt(cursor.getColumnIndex(COL_GRAMMAR_ID)));
		            cursor.moveToNext();
		        }
		        cursor.close();
		        
		        return result;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * getGrammarByGrammarId
	 * <p>
	 *  - SELECT grammarList.grammar, grammarList.grammarType_id, grammarType.grammarType FROM grammarList, grammarType WHERE (grammarList.grammarType_id = grammarType._id) AND (grammarList._id = '1')
	 *  
	 * @param grammarId
	 * @return
	 */
	public List<Grammar> getGrammarByGrammarId(	int[] grammarId) {
		String GET_GRAMMAR_SQL = "";
		
		// A one-id query compares the id unquoted. The multi-id form quotes each id and groups
		// them in parentheses, so {2, 5} gives (grammarList._id = '2' OR grammarList._id = '5').
		if (grammarId.length == 1) {
			GET_GRAMMAR_SQL = "SELECT " + TB_NAME_GRAMMAR + "." + COL_GRAMMAR + ", " + TB_NAME_GRAMMAR + "." + COL_GRAMMAR_GRAMMAR_TYPE_ID + ", " + TB_NAME_GRAMMAR_TYPE + "." + COL_GRAMMAR_TYPE_NAME +
					" FROM " + TB_NAME_GRAMMAR + ", " + TB_NAME_GRAMMAR_TYPE +
					" WHERE " + TB_NAME_GRAMMAR + "." + COL_GRAMMAR_GRAMMAR_TYPE_ID + " = " + TB_NAME_GRAMMAR_TYPE + "." + COL_GRAMMAR_TYPE_ID +
					" AND " + TB_NAME_GRAMMAR + "." + COL_GRAMMAR_ID + " = " + grammarId[0];
		} else if (grammarId.length > 1) {
			GET_GRAMMAR_SQL = "SELECT " + TB_NAME_GRAMMAR + "." + COL_GRAMMAR + ", " + TB_NAME_GRAMMAR + "." +  COL_GRAMMAR_GRAMMAR_TYPE_ID + ", " + TB_NAME_GRAMMAR_TYPE + "." + COL_GRAMMAR_TYPE_NAME +
					" FROM " + TB_NAME_GRAMMAR + ", " + TB_NAME_GRAMMAR_TYPE +
					" WHERE (" + TB_NAME_GRAMMAR + "." + COL_GRAMMAR_GRAMMAR_TYPE_ID + " = " + TB_NAME_GRAMMAR_TYPE + "." + COL_GRAMMAR_TYPE_ID + ")" +
					" AND (" + TB_NAME_GRAMMAR + "." + COL_GRAMMAR_ID + " = '" + grammarId[0] + "'";

			// The loop starts at index 1 because the first id is already in the clause, and the
			// parenthesis is closed after the last id.
			for (int i = 1; i < grammarId.length; i++) {
				GET_GRAMMAR_SQL += " OR " + TB_NAME_GRAMMAR + "." + COL_GRAMMAR_ID + " = '" + grammarId[i] + "'";
				if (i == grammarId.length - 1) {
					GET_GRAMMAR_SQL += ")";
				} 
			}
		}
		
		List<Grammar> grammarList = new ArrayList<Grammar>();
		// Not wrapped in try/catch, so query errors propagate to the caller.
		Cursor cursor = database.rawQuery(GET_GRAMMAR_SQL, null);
		
		// Each row becomes one Grammar with its pattern, type id and type name, without merging.
		// Although the list is created before the query, null is returned when no rows match.
		if (cursor.moveToFirst()) {
	        while (!cursor.isAfterLast()) {
	        	Grammar g = new Grammar();
	        	g.setGrammar(cursor.getString(cursor.getColumnIndex(COL_GRAMMAR)));
	        	g.setGrammarType(cursor.getString(cursor.getColumnIndex(COL_GRAMMAR_TYPE_NAME)));
	        	g.setGrammarTypeId(cursor.getInt(cursor.getColumnIndex(COL_GRAMMAR_GRAMMAR_TYPE_ID)));
	        	grammarList.add(g);
	            cursor.moveToNext();
	        }
	        cursor.close();
		} else {
			cursor.close();
			return null;
		}
		
		return grammarList;
	}
	
	/**
	 * getGrammarDescByIdAndLang
	 * <p>
	 * 		- SELECT grammarDesc FROM grammarDesc WHERE grammarType_id = * AND lang LIKE '*%'
	 * @param grammarTypeId
	 * @param langShort
	 * @return
	 */
	public String getGrammarDescByIdAndLang(int grammarTypeId, String langShort) {
		// The type id is concatenated, while langShort is bound as a parameter with % appended,
		// making this a prefix match: ab matches ab and any lang value starting with ab. SQLite's
		// LIKE ignores ASCII case, and a % or _ inside langShort also acts as a wildcard. Only the
		// first matching row is read.
		String sql = "SELECT " + COL_GRAMMAR_DESC_DESC + " FROM " + TB_NAME_GRAMMAR_DESC
					+ " WHERE " + COL_GRAMMAR_DESC_TYPE_ID + " = " + grammarTypeId + " AND " + COL_GRAMMAR_DESC_LANG + " LIKE ?";
		Cursor cursor = database.rawQuery(sql, new String[] { langShort + "%" });
		
		if (cursor.moveToFirst()) {
			String result = cursor.getString(cursor.getColumnIndex(COL_GRAMMAR_DESC_DESC));
			cursor.close();
			return result;
		}
		cursor.close();
		
		// No description yields an empty string rather than null.
		return "";
	}
	/************************************** END METHOD FOR GRAMMARS ****************************************/

	
	/************************************** BEGIN METHOD RELATION **************************************/
	/**
	 * getPosListIdByWordId
	 * <p>
	 * 		- SELECT _id FROM posList WHERE wordList_id = '*'
	 * 
	 * @param wordId
	 * @return - list of posList ids
	 */
	public List<Integer> getPosListIdByWordId (int wordId) {
		try {
			// Get POS id from database posList
			String sql  = "SELECT " + COL_POSTLIST_ID + " FROM " + TB_NAME_POSLIST + " WHERE " + COL_POSLIST_WORD_ID + " = '" + wordId+ "'";
			Cursor cursor = database.rawQuery(sql, null);

			// Unlike the other id lookups, the word id is written in quotes here. Matching posList
			// ids are returned in cursor order, or null when none match or the query throws.
			if (cursor.moveToFirst()) {
				List<Integer> result = new ArrayList<Integer>();
		        while (!cursor.isAfterLast()) {
		        	result.add(cursor.getInt(cursor.getColumnIndex(COL_POSTLIST_ID)));
		            cursor.moveToNext();
		        }
		        cursor.close();
		        return result;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * getRelationByPosId
	 * <p>
	 * 		- SELECT relation.relationList, relation.relationType_id, relationType.relationType, posList.posType_id FROM relation, relationType, posList
	 * 			WHERE relation.relationType_id = relationType._id AND relation.posList_id = posList._id AND relation.posList_id = '*'
	 * @param posId
	 * @return
	 */
	public List<Relation> getRelationByPosId(int[] posId) {
		String sql_addition = "";
		// The filter is one equality for a single id or an OR group for several. The first id goes
		// in before the loop, so {4, 9} gives (relation.posList_id = '4' OR relation.posList_id =
		// '9').
		if (posId.length == 1) {
			sql_addition = TB_NAME_RELATION + "." + COL_RELATION_POSLIST_ID + " = '" + posId[0] + "'";
		} else if (posId.length > 1) {
			sql_addition = "(" + TB_NAME_RELATION + "." + COL_RELATION_POSLIST_ID + " = '" + posId[0] + "'";
			for (int i = 1; i < posId.length; i++) {
				sql_addition += " OR " + TB_NAME_RELATION + "." + COL_RELATION_POSLIST_ID + " = '" + posId[i] + "'";
		    }
			sql_addition += ")";
		}

		// Joins each relation to its type name and to its posList row, which supplies the
		// posType_id that can be passed to getTypeWordByTypeId.
		final String GET_RELATION_BY_POS_ID_SQL = "SELECT " + TB_NAME_RELATION + "." + COL_RELATION_RELATIONLIST + ", " + TB_NAME_RELATION + "." + COL_RELATION_RELATION_TYPE_ID + ", "
				+ TB_NAME_RELATIONTYPE + "." + COL_RELATIONTYPE_RELATIONTYPE + ", " + TB_NAME_POSLIST + "." + COL_POSLIST_POSTYPE_ID +  
				" FROM " + TB_NAME_RELATION + ", " + TB_NAME_RELATIONTYPE + ", " + TB_NAME_POSLIST + 
				" WHERE " + TB_NAME_RELATION + "." + COL_RELATION_RELATION_TYPE_ID + " = " + TB_NAME_RELATIONTYPE + "." + COL_RELATIONTYPE_ID + 
				" AND " + TB_NAME_RELATION + "." + COL_RELATION_POSLIST_ID + " = " + TB_NAME_POSLIST + "." + COL_POSTLIST_ID + 
				" AND " + sql_addition;
			
		Cursor cursor = database.rawQuery(GET_RELATION_BY_POS_ID_SQL, null);

		// One Relation is built per joined row, in cursor order, with no grouping; no rows gives
		// null.
		if (cursor.moveToFirst()) {
			List<Relation> result = new ArrayList<Relation>();
	        while (!cursor.isAfterLast()) {
	        	Relation relation = new Relation();
	        	relation.setRelationName(cursor.getString(cursor.getColumnIndex(COL_RELATION_RELATIONLIST)));
	        	relation.setRelationTypeId(cursor.getInt(cursor.getColumnIndex(COL_RELATION_RELATION_TYPE_ID)));
	        	relation.setRelationType(cursor.getString(cursor.getColumnIndex(COL_RELATIONTYPE_RELATIONTYPE)));
	        	relation.setPosTypeId(cursor.getInt(cursor.getColumnIndex(COL_POSLIST_POSTYPE_ID)));
	        	result.add(relation);
	            cursor.moveToNext();
	        }
	        cursor.close();
	        
	        return result;
		}
		cursor.close();

		return null;
	}
	
	/**
	 * getTypeWordByTypeId
	 * <p>
	 * 		- SELECT pos FROM posType WHERE _id = '*'
	 * 
	 * @param typeId
	 * @return - string
	 */
	public String getTypeWordByTypeId (int typeId) {
		// Returns the pos name of the posType row with this id, or null when there is none.
		String sql = "SELECT " + COL_POSTYPE_POS + " FROM " + TB_NAME_POSTYPE + " WHERE " + COL_POSTYPE_ID + " = '" + typeId + "'";
		Cursor cursor = database.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			String result = cursor.getString(cursor.getColumnIndex(COL_POSTYPE_POS));
	        cursor.close();
	        return result;
		}
		cursor.close();
        
        return null;
	}
	/************************************** END METHOD RELATION ****************************************/

	/**
	 * KILL DATABASE
	 */
	@Override
    protected void finalize() throws Throwable
    {
		// Closes the shared connection when the helper is collected; a close failure is swallowed
		// so that super.finalize still runs.
		try {
			database.close(); 
		} catch (Exception e) { }
		
        super.finalize();
    }	

	/**
	 * Version 1 with an empty onCreate and onUpgrade means the helper never builds or migrates the
	 * schema, so the tables must already exist in the file at the resolved path.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
