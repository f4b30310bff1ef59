/*
 * Builds and opens a local SQLite database holding a city and region lookup table, filled from a
 * tab-separated asset file. The framework calls onCreate the first time the database is opened and
 * the file does not yet exist, and onUpgrade when the stored version is lower than DB_VERSION.
 * onCreate runs in a fixed order: create the table, insert every data row, rewrite long names to
 * short display names through updateCityNames, then commit. The only shared state is the Context,
 * kept so that onCreate can read the asset when the framework calls it later. onUpgrade throws the
 * table away and repeats the same build, so a rebuilt table matches a fresh install.
 */
package com.zalnoza.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BaseDao extends SQLiteOpenHelper{

	/**
	 * File name of the database in the app's private database directory; changing it leads to a
	 * new, separately created database.
	 */
	private static final String DB_NAME = "region.db";
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade,
	 * which rebuilds the table from the asset.
	 */
	private static final int DB_VERSION = 1;
	/** Rows of city_and_region, in src/main/assets: id, parent_id, name separated by tabs. */
	private static final String DATA_FILE = "city_and_region.txt";

	/**
	 * Kept for asset access in onCreate, which does not run in the constructor but only on the
	 * first getReadableDatabase or getWritableDatabase call against a missing database file.
	 */
	private Context context;

	/**
	 * Cheap to construct: the superclass only records name and version, and no file is opened
	 * until a database is first requested.
	 */
	public BaseDao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Creates city_and_region (cities have parent_id 0, regions the id of their city), fills it
	 * from the data file and then shortens the long names.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only id is indexed, because integer primary key makes it the SQLite rowid; parent_id and
		// name have no index, so lookups by parent or name scan the whole table.
		db.execSQL("create table city_and_region (id integer primary key, parent_id integer, name text)");
		// Inserts and renames run in one transaction, which makes the bulk load fast and lets a
		// failure part way through roll back the rows and renames.
		db.beginTransaction();
		try {
			// The charset is given explicitly so that the non-ASCII names decode the same way
			// whatever the platform default is; open throws IOException if the asset is missing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
			String line;
			// Reads line by line until end of stream; an empty file leaves the table created but
			// with no rows.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Trimming first makes whitespace-only lines count as blank; lines starting with #
				// are treated as comments and skipped.
				if (line.length() == 0 || line.startsWith("#")) continue;
				// split drops trailing empty strings, so a row such as "5\t1\t" with an empty
				// name, already trimmed to "5\t1", yields only two columns and cols[2] throws
				// ArrayIndexOutOfBoundsException; any columns after the third are ignored.
				String[] cols = line.split("\t");
				ContentValues values = new ContentValues();
				// A non-numeric id or parent_id throws NumberFormatException, which the
				// IOException catch does not handle, so it propagates and the finally block ends
				// the transaction without success, rolling back the inserts and renames.
				values.put("id", Integer.parseInt(cols[0]));
				values.put("parent_id", Integer.parseInt(cols[1]));
				values.put("name", cols[2]);
				// insert reports a constraint failure by returning -1 instead of throwing, so a
				// second row with an id already used, say 7, is silently dropped, the first row
				// with id 7 stays, and loading continues.
				db.insert("city_and_region", null, values);
			}
			reader.close();
			// Renames run only after every row is inserted so that they see the whole table, and
			// inside the same transaction so that they are rolled back along with the inserts if
			// anything fails.
			updateCityNames(db);
			// Reached only when reading, parsing, inserting and every rename finished without an
			// exception; execSQL failures throw SQLException and skip this line.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			// Wraps the checked IOException, such as a missing asset or a read error, in an
			// unchecked exception, since onCreate cannot declare checked exceptions; the open call
			// then fails.
			throw new RuntimeException("cannot read " + DATA_FILE, e);
		} finally {
			// Commits if the transaction was marked successful, otherwise rolls it back; runs on
			// every path, including the unchecked exceptions from parsing.
			db.endTransaction();
		}
	}

	/**
	 * Called by the framework when the version stored in the database file is lower than
	 * DB_VERSION; with DB_VERSION at 1 it only runs after that constant is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// "if exists" lets the rebuild proceed even when an earlier failed create left no table.
		db.execSQL("drop table if exists city_and_region");
		// Reusing onCreate reloads the asset and reapplies every rename, so any rows written to
		// the table by other code are lost on upgrade.
		onCreate(db);
	}

	/**
	 * Closes any database this helper has opened; a later getReadableDatabase or
	 * getWritableDatabase call opens it again.
	 */
	public void closeAll() {
		close();
	}

	/**
	 * 修改址区县名称
	 * @param db
	 */
	private void updateCityNames(SQLiteDatabase db){
		// Each statement replaces a name only when it equals the quoted text exactly, with no
		// trimming or pattern matching. For example, a row named '香港特别行政区' becomes '香港', while a
		// row whose name matches no statement keeps the text it was loaded with. Each statement
		// scans the full table because name is not indexed.
		db.execSQL("update city_and_region set name='石柱土家' where name='石柱土家族自治县'");
		db.execSQL("update city_and_region set name='彭水苗族' where name='彭水苗族土家族自治县'");
		db.execSQL("update city_and_region set name='酉阳土家' where name='酉阳土家族苗族自治县'");
		db.execSQL("update city_and_region set name='宣化县' where name='张家口市宣化区'");
		db.execSQL("update city_and_region set name='鹰手营子' where name='鹰手营子矿区'");
		db.execSQL("update city_and_region set name='丰宁满族' where name='丰宁满族自治县'");
		db.execSQL("update city_and_region set name='宽城满族' where name='宽城满族自治县'");
		db.execSQL("update city_and_region set name='围城县' where name='围场满族蒙古族自治县'");
		db.execSQL("update city_and_region set name='青龙县' where name='青龙满族自治县'");
		db.execSQL("update city_and_region set name='大厂回族' where name='大厂回族自治县'");
		db.execSQL("update city_and_region set name='新华区' where name='沧州市新华区'");
		db.execSQL("update city_and_region set name='孟村回族' where name='孟村回族自治县'");
		db.execSQL("update city_and_region set name='桥东区' where name='邢台市桥东区'");
		db.execSQL("update city_and_region set name='东小屯村' where name='南堡乡东小屯村'");
		// Both cities and regions are renamed here, since the where clause does not test
		// parent_id; any row with a matching name is changed, whichever level it is on.
		db.execSQL("update city_and_region set name='呼和浩特' where name='呼和浩特市'");
		db.execSQL("update city_and_region set name='可镇' where name='可可以力更镇'");
		db.execSQL("update city_and_region set name='和林格尔' where name='和林格尔县'");
		db.execSQL("update city_and_region set name='土左旗' where name='土默特左旗'");
		db.execSQL("update city_and_region set name='土右旗' where name='土默特右旗'");
		db.execSQL("update city_and_region set name='达茂旗' where name='达尔罕茂明安联合旗'");
		db.execSQL("update city_and_region set name='阿旗' where name='阿鲁科尔沁旗'");
		db.execSQL("update city_and_region set name='克旗' where name='克什克腾旗'");
		db.execSQL("update city_and_region set name='霍林郭勒' where name='霍林郭勒市'");
		db.execSQL("update city_and_region set name='大沁他拉' where name='大沁他拉镇'");
		db.execSQL("update city_and_region set name='左中' where name='科尔沁左翼中旗'");
		db.execSQL("update city_and_region set name='左后' where name='科尔沁左翼后旗'");
		db.execSQL("update city_and_region set name='呼伦贝尔' where name='呼伦贝尔市'");
		db.execSQL("update city_and_region set name='额尔古纳' where name='额尔古纳市'");
		db.execSQL("update city_and_region set name='新右旗' where name='新巴尔虎右旗'");
		// The new name '阿镇' is also given to a different source name further down, so after both
		// run, two rows share the same name.
		db.execSQL("update city_and_region set name='阿镇' where name='阿拉坦额莫勒镇'");
		db.execSQL("update city_and_region set name='新左镇' where name='新巴尔虎左旗'");
		db.execSQL("update city_and_region set name='阿木古郎' where name='阿穆古郎镇'");
		db.execSQL("update city_and_region set name='陈巴尔虎' where name='陈巴尔虎旗'");
		db.execSQL("update city_and_region set name='巴彦库仁' where name='巴彦库仁镇'");
		db.execSQL("update city_and_region set name='鄂伦春' where name='鄂伦春自治旗'");
		db.execSQL("update city_and_region set name='鄂温克族' where name='鄂温克族自治旗'");
		db.execSQL("update city_and_region set name='巴彦托海' where name='巴彦托海镇'");
		db.execSQL("update city_and_region set name='莫旗' where name='莫力达瓦达斡尔族自治旗'");
		db.execSQL("update city_and_region set name='鄂尔多斯' where name='鄂尔多斯市'");
		db.execSQL("update city_and_region set name='鄂前旗' where name='鄂托克前旗'");
		db.execSQL("update city_and_region set name='敖勒召其' where name='敖勒召其镇'");
		db.execSQL("update city_and_region set name='伊金霍洛' where name='伊金霍洛旗'");
		// This second rule also produces '阿镇', so a query by this name can return two rows;
		// telling them apart needs id or parent_id.
		db.execSQL("update city_and_region set name='阿镇' where name='阿勒腾席热镇'");
		db.execSQL("update city_and_region set name='乌兰察布' where name='乌兰察布市'");
		db.execSQL("update city_and_region set name='察右前旗' where name='察哈尔右翼前旗'");
		db.execSQL("update city_and_region set name='土贵乌拉' where name='土贵乌拉镇'");
		db.execSQL("update city_and_region set name='察右中旗' where name='察哈尔右翼中旗'");
		db.execSQL("update city_and_region set name='察右后旗' where name='察哈尔右翼后旗'");
		db.execSQL("update city_and_region set name='白音察干' where name='白音察干镇'");
		db.execSQL("update city_and_region set name='巴彦淖尔' where name='巴彦淖尔市'");
		db.execSQL("update city_and_region set name='巴彦高勒' where name='巴彦高勒镇'");
		db.execSQL("update city_and_region set name='乌前旗' where name='乌拉特前旗'");
		db.execSQL("update city_and_region set name='乌中旗' where name='乌拉特中旗'");
		db.execSQL("update city_and_region set name='乌后旗' where name='乌拉特后旗'");
		db.execSQL("update city_and_region set name='巴音宝力' where name='巴音宝力格镇'");
		db.execSQL("update city_and_region set name='乌兰浩特' where name='乌兰浩特市'");
		db.execSQL("update city_and_region set name='科右前旗' where name='科尔沁右翼前旗'");
		db.execSQL("update city_and_region set name='科右中旗' where name='科尔沁右翼中旗'");
		db.execSQL("update city_and_region set name='巴彦呼硕' where name='巴彦呼硕镇'");
		db.execSQL("update city_and_region set name='锡林郭勒' where name='锡林郭勒盟'");
		db.execSQL("update city_and_region set name='锡林浩特' where name='锡林浩特市'");
		db.execSQL("update city_and_region set name='二连浩特' where name='二连浩特市'");
		db.execSQL("update city_and_region set name='多伦淖尔' where name='多伦淖尔镇'");
		db.execSQL("update city_and_region set name='别力古台' where name='别力古台镇'");
		db.execSQL("update city_and_region set name='东苏旗' where name='苏尼特左旗'");
		db.execSQL("update city_and_region set name='满都拉图' where name='满都拉图镇'");
		db.execSQL("update city_and_region set name='苏尼特旗' where name='苏尼特右旗'");
		db.execSQL("update city_and_region set name='赛汉塔拉' where name='赛汉塔拉镇'");
		db.execSQL("update city_and_region set name='东乌旗' where name='东乌珠穆沁旗'");
		db.execSQL("update city_and_region set name='乌里镇' where name='乌里雅斯太镇'");
		db.execSQL("update city_and_region set name='巴镇' where name='巴拉嘎尔郭勒镇'");
		db.execSQL("update city_and_region set name='新宝拉格' where name='新宝拉格镇'");
		db.execSQL("update city_and_region set name='巴彦浩特' where name='巴彦浩特镇'");
		db.execSQL("update city_and_region set name='阿拉善右' where name='阿拉善右旗'");
		db.execSQL("update city_and_region set name='额镇' where name='额肯呼都格镇'");
		db.execSQL("update city_and_region set name='达镇' where name='达来呼布镇'");
		db.execSQL("update city_and_region set name='双塔区' where name='朝阳市双塔区'");
		db.execSQL("update city_and_region set name='准喀喇沁' where name='喀喇沁左翼蒙古族自治县'");
		db.execSQL("update city_and_region set name='阜蒙县' where name='阜新蒙古族自治县'");
		db.execSQL("update city_and_region set name='银州区' where name='铁岭市银州区'");
		db.execSQL("update city_and_region set name='顺城区' where name='抚顺市顺城区'");
		db.execSQL("update city_and_region set name='新宾满族' where name='新宾满族自治县'");
		db.execSQL("update city_and_region set name='清原满族' where name='清原满族自治县'");
		db.execSQL("update city_and_region set name='本溪满族' where name='本溪满族自治县'");
		db.execSQL("update city_and_region set name='桓仁满族' where name='桓仁满族自治县'");
		db.execSQL("update city_and_region set name='岫岩满族' where name='岫岩满族自治县'");
		db.execSQL("update city_and_region set name='宽甸满族' where name='宽甸满族自治县'");
		db.execSQL("update city_and_region set name='大长山岛' where name='大长山岛镇'");
		db.execSQL("update city_and_region set name='双台子区' where name='盘锦市双台子区'");
		db.execSQL("update city_and_region set name='前郭县' where name='前郭尔罗斯蒙古族自治县'");
		db.execSQL("update city_and_region set name='伊通' where name='伊通满族自治县'");
		db.execSQL("update city_and_region set name='孙家堡子' where name='孙家堡子镇'");
		db.execSQL("update city_and_region set name='长白镇' where name='长白朝鲜族自治县'");
		db.execSQL("update city_and_region set name='齐齐哈尔' where name='齐齐哈尔市'");
		db.execSQL("update city_and_region set name='富拉尔基' where name='富拉尔基区'");
		db.execSQL("update city_and_region set name='梅里斯区' where name='梅里斯达斡尔族区'");
		db.execSQL("update city_and_region set name='五大连池' where name='五大连池市'");
		db.execSQL("update city_and_region set name='杜尔伯特' where name='杜尔伯特蒙古族自治县'");
		db.execSQL("update city_and_region set name='大兴安岭' where name='大兴安岭地区'");
		db.execSQL("update city_and_region set name='景宁畲族' where name='景宁畲族自治县'");
		db.execSQL("update city_and_region set name='管城回族' where name='管城回族区'");
		db.execSQL("update city_and_region set name='顺河回族' where name='顺河回族区'");
		db.execSQL("update city_and_region set name='瀍河回族' where name='瀍河回族区'");
		db.execSQL("update city_and_region set name='北关区' where name='安阳市北关区'");
		db.execSQL("update city_and_region set name='魏都区' where name='许昌市魏都区'");
		db.execSQL("update city_and_region set name='长阳土家' where name='长阳土家族自治县'");
		db.execSQL("update city_and_region set name='五峰土家' where name='五峰土家族自治县'");
		db.execSQL("update city_and_region set name='省直辖县' where name='省直辖县级行政单位'");
		db.execSQL("update city_and_region set name='神农架' where name='神农架林区'");
		db.execSQL("update city_and_region set name='恩施州' where name='恩施土家族苗族自治州'");
		db.execSQL("update city_and_region set name='江华瑶族' where name='江华瑶族自治县'");
		db.execSQL("update city_and_region set name='城步苗族' where name='城步苗族自治县'");
		db.execSQL("update city_and_region set name='麻阳苗族' where name='麻阳苗族自治县'");
		db.execSQL("update city_and_region set name='新晃侗族' where name='新晃侗族自治县'");
		db.execSQL("update city_and_region set name='芷江侗族' where name='芷江侗族自治县'");
		db.execSQL("update city_and_region set name='靖州苗族' where name='靖州苗族侗族自治县'");
		db.execSQL("update city_and_region set name='通道侗族' where name='通道侗族自治县'");
		db.execSQL("update city_and_region set name='连山壮族' where name='连山壮族瑶族自治县'");
		db.execSQL("update city_and_region set name='连南瑶族' where name='连南瑶族自治县'");
		db.execSQL("update city_and_region set name='乳源瑶族' where name='乳源瑶族自治县'");
		db.execSQL("update city_and_region set name='广州东山' where name='撤销广州市东山区'");
		db.execSQL("update city_and_region set name='广州南沙' where name='设立广州市南沙区'");
		db.execSQL("update city_and_region set name='龙胜各族' where name='龙胜各族自治县'");
		db.execSQL("update city_and_region set name='恭城瑶族' where name='恭城瑶族自治县'");
		db.execSQL("update city_and_region set name='三江侗族' where name='三江侗族自治县'");
		db.execSQL("update city_and_region set name='融水苗族' where name='融水苗族自治县'");
		db.execSQL("update city_and_region set name='隆林各族' where name='隆林各族自治县'");
		db.execSQL("update city_and_region set name='巴马瑶族' where name='巴马瑶族自治县'");
		db.execSQL("update city_and_region set name='都安瑶族' where name='都安瑶族自治县'");
		db.execSQL("update city_and_region set name='大化瑶族' where name='大化瑶族自治县'");
		db.execSQL("update city_and_region set name='罗城仫佬' where name='罗城仫佬族自治县'");
		db.execSQL("update city_and_region set name='环江毛南' where name='环江毛南族自治县'");
		db.execSQL("update city_and_region set name='金秀瑶族' where name='金秀瑶族自治县'");
		db.execSQL("update city_and_region set name='富川瑶族' where name='富川瑶族自治县'");
		db.execSQL("update city_and_region set name='昌江黎族' where name='昌江黎族自治县'");
		db.execSQL("update city_and_region set name='白沙黎族' where name='白沙黎族自治县'");
		db.execSQL("update city_and_region set name='琼中黎族' where name='琼中黎族苗族自治县'");
		db.execSQL("update city_and_region set name='陵水黎族' where name='陵水黎族自治县'");
		db.execSQL("update city_and_region set name='保亭' where name='保亭黎族苗族自治县'");
		db.execSQL("update city_and_region set name='乐东黎族' where name='乐东黎族自治县'");
		db.execSQL("update city_and_region set name='北川羌族' where name='北川羌族自治县'");
		db.execSQL("update city_and_region set name='峨边彝族' where name='峨边彝族自治县'");
		db.execSQL("update city_and_region set name='马边彝族' where name='马边彝族自治县'");
		db.execSQL("update city_and_region set name='木里藏族' where name='木里藏族自治县'");
		db.execSQL("update city_and_region set name='道真仡佬' where name='道真仡佬族苗族自治县'");
		db.execSQL("update city_and_region set name='务川仡佬' where name='务川仡佬族苗族自治县'");
		db.execSQL("update city_and_region set name='关岭布依' where name='关岭布依族苗族自治县'");
		db.execSQL("update city_and_region set name='镇宁布依' where name='镇宁布依族苗族自治县'");
		db.execSQL("update city_and_region set name='紫云苗族' where name='紫云苗族布依族自治县'");
		db.execSQL("update city_and_region set name='威宁彝族' where name='威宁彝族回族苗族自治县'");
		db.execSQL("update city_and_region set name='玉屏侗族' where name='玉屏侗族自治县'");
		db.execSQL("update city_and_region set name='印江县' where name='印江土家族苗族自治县'");
		db.execSQL("update city_and_region set name='沿河县' where name='沿河土家族自治县'");
		db.execSQL("update city_and_region set name='松桃县' where name='松桃苗族自治县'");
		db.execSQL("update city_and_region set name='三都县' where name='三都水族自治县'");
		// The source text matched here is longer than a plain name; the rename only happens if the
		// asset row holds exactly this text.
		db.execSQL("update city_and_region set name='剑河县' where name='剑河县人民政府驻地由柳川镇迁至革东镇'");
		db.execSQL("update city_and_region set name='石林县' where name='石林彝族自治县'");
		db.execSQL("update city_and_region set name='禄劝县' where name='禄劝彝族苗族自治县'");
		db.execSQL("update city_and_region set name='寻甸县' where name='寻甸回族彝族自治县'");
		db.execSQL("update city_and_region set name='峨山县' where name='峨山彝族自治县'");
		db.execSQL("update city_and_region set name='新平县' where name='新平彝族傣族自治县'");
		db.execSQL("update city_and_region set name='元江县' where name='元江哈尼族彝族傣族自治县'");
		db.execSQL("update city_and_region set name='玉龙县' where name='玉龙纳西族自治县'");
		db.execSQL("update city_and_region set name='宁蒗县' where name='宁蒗彝族自治县'");
		db.execSQL("update city_and_region set name='普洱县' where name='普洱哈尼族彝族自治县'");
		db.execSQL("update city_and_region set name='墨江县' where name='墨江哈尼族自治县'");
		db.execSQL("update city_and_region set name='景东县' where name='景东彝族自治县'");
		db.execSQL("update city_and_region set name='景谷县' where name='景谷傣族彝族自治县'");
		db.execSQL("update city_and_region set name='镇沅县' where name='镇沅彝族哈尼族拉祜族自治县'");
		db.execSQL("update city_and_region set name='江城县' where name='江城哈尼族彝族自治县'");
		db.execSQL("update city_and_region set name='孟连县' where name='孟连傣族拉祜族佤族自治县'");
		db.execSQL("update city_and_region set name='澜沧县' where name='澜沧拉祜族自治县'");
		db.execSQL("update city_and_region set name='西盟县' where name='西盟佤族自治县'");
		db.execSQL("update city_and_region set name='双江县' where name='双江拉祜族佤族布朗族傣族自治县'");
		db.execSQL("update city_and_region set name='耿马县' where name='耿马傣族佤族自治县'");
		db.execSQL("update city_and_region set name='沧源县' where name='沧源佤族自治县'");
		db.execSQL("update city_and_region set name='德宏州' where name='德宏傣族景颇族自治州'");
		db.execSQL("update city_and_region set name='怒江州' where name='怒江僳僳族自治州'");
		db.execSQL("update city_and_region set name='六库镇' where name='泸水县六库镇'");
		db.execSQL("update city_and_region set name='怒族县' where name='贡山独龙族怒族自治县'");
		db.execSQL("update city_and_region set name='米族县' where name='兰坪白族普米族自治县'");
		db.execSQL("update city_and_region set name='迪庆州' where name='迪庆藏族自治州'");
		db.execSQL("update city_and_region set name='香格里拉' where name='香格里拉县'");
		db.execSQL("update city_and_region set name='维西县' where name='维西傈僳族自治县'");
		db.execSQL("update city_and_region set name='白族州' where name='大理白族自治州'");
		db.execSQL("update city_and_region set name='漾濞县' where name='漾濞彝族自治县'");
		db.execSQL("update city_and_region set name='南涧县' where name='南涧彝族自治县'");
		db.execSQL("update city_and_region set name='巍山县' where name='巍山彝族回族自治县'");
		db.execSQL("update city_and_region set name='楚雄州' where name='楚雄彝族自治州'");
		db.execSQL("update city_and_region set name='红河州' where name='红河哈尼族彝族自治州'");
		db.execSQL("update city_and_region set name='金平县' where name='金平苗族瑶族傣族自治县'");
		db.execSQL("update city_and_region set name='河口县' where name='河口瑶族自治县'");
		db.execSQL("update city_and_region set name='屏边县' where name='屏边苗族自治县'");
		db.execSQL("update city_and_region set name='文山州' where name='文山壮族苗族自治州'");
		db.execSQL("update city_and_region set name='西双版纳' where name='西双版纳傣族自治州'");
		db.execSQL("update city_and_region set name='甘曲镇' where name='甘丹曲果镇'");
		db.execSQL("update city_and_region set name='堆龙德庆' where name='堆龙德庆县'");
		db.execSQL("update city_and_region set name='墨竹工卡' where name='墨竹工卡县'");
		// Two different source names, this one and the next, are both mapped to '工布江达', so after
		// loading, the name alone no longer identifies a single row.
		db.execSQL("update city_and_region set name='工布江达' where name='工布江达县'");
		db.execSQL("update city_and_region set name='工布江达' where name='工布江达镇'");
		db.execSQL("update city_and_region set name='日喀则' where name='日喀则地区'");
		// As with the earlier long source text, this matches only a row whose name field is
		// exactly this full string.
		db.execSQL("update city_and_region set name='林芝县' where name='林芝县人民政府驻地由林芝镇迁至八一镇'");
		db.execSQL("update city_and_region set name='张家川县' where name='张家川回族自治县'");
		db.execSQL("update city_and_region set name='天祝县' where name='天祝藏族自治县'");
		db.execSQL("update city_and_region set name='肃北县' where name='肃北蒙古族自治县'");
		db.execSQL("update city_and_region set name='阿克塞县' where name='阿克塞哈萨克族自治县'");
		db.execSQL("update city_and_region set name='肃南县' where name='肃南裕固族自治县'");
		db.execSQL("update city_and_region set name='东乡县' where name='东乡族自治县'");
		db.execSQL("update city_and_region set name='积石山县' where name='积石山保安族东乡族撒拉族自治县'");
		db.execSQL("update city_and_region set name='大通县' where name='大通回族土族自治县'");
		db.execSQL("update city_and_region set name='民和县' where name='民和回族土族自治县'");
		db.execSQL("update city_and_region set name='互助县' where name='互助土族自治县'");
		db.execSQL("update city_and_region set name='化隆县' where name='化隆回族自治县'");
		db.execSQL("update city_and_region set name='循化县' where name='循化撒拉族自治县'");
		db.execSQL("update city_and_region set name='门源县' where name='门源回族自治县'");
		db.execSQL("update city_and_region set name='尕巴松多' where name='尕巴松多镇'");
		db.execSQL("update city_and_region set name='河南蒙旗' where name='河南蒙古族自治县'");
		db.execSQL("update city_and_region set name='智青松多' where name='智青松多镇'");
		db.execSQL("update city_and_region set name='加吉博洛' where name='加吉博洛镇'");
		db.execSQL("update city_and_region set name='察汗乌苏' where name='察汗乌苏镇'");
		// This rule and the one two lines below both produce '乌鲁木齐', one for a city-level name and
		// one for a county-level name, so rows at different levels end up with the same display
		// name.
		db.execSQL("update city_and_region set name='乌鲁木齐' where name='乌鲁木齐市'");
		db.execSQL("update city_and_region set name='沙依巴克' where name='沙依巴克区'");
		db.execSQL("update city_and_region set name='乌鲁木齐' where name='乌鲁木齐县'");
		db.execSQL("update city_and_region set name='水磨沟区' where name='乌鲁木齐市水磨沟区'");
		// This rule and the next one both produce '克拉玛依'; use id or parent_id, not name, to pick
		// one of them.
		db.execSQL("update city_and_region set name='克拉玛依' where name='克拉玛依市'");
		db.execSQL("update city_and_region set name='克拉玛依' where name='克拉玛依区'");
		// Matches only the exact full text, so a source name that differs slightly, for example in
		// an added prefix, is not shortened.
		db.execSQL("update city_and_region set name='行政单位' where name='自治区直辖县级行政单位'");
		db.execSQL("update city_and_region set name='图木舒克' where name='图木舒克市'");
		db.execSQL("update city_and_region set name='托克扎克' where name='托克扎克镇'");
		db.execSQL("update city_and_region set name='喀格勒克' where name='喀格勒克镇'");
		db.execSQL("update city_and_region set name='塔县' where name='塔什库尔干塔吉克自治县'");
		db.execSQL("update city_and_region set name='塔镇' where name='塔什库尔干镇'");
		db.execSQL("update city_and_region set name='阿克苏' where name='阿克苏地区'");
		db.execSQL("update city_and_region set name='喀拉喀什' where name='喀拉喀什镇'");
		db.execSQL("update city_and_region set name='吐鲁番' where name='吐鲁番地区'");
		db.execSQL("update city_and_region set name='巴里县' where name='巴里坤哈萨克自治县'");
		// The source names here are already partly short forms; they are rewritten only if the
		// asset spells them exactly this way.
		db.execSQL("update city_and_region set name='克州' where name='克孜勒苏柯州'");
		db.execSQL("update city_and_region set name='博州' where name='博尔塔拉州'");
		db.execSQL("update city_and_region set name='博镇' where name='博格达尔镇'");
		db.execSQL("update city_and_region set name='吉县' where name='吉木萨尔县'");
		db.execSQL("update city_and_region set name='吉镇' where name='吉木萨尔镇'");
		db.execSQL("update city_and_region set name='木县' where name='木垒哈萨克自治县'");
		db.execSQL("update city_and_region set name='巴音郭楞' where name='巴音郭楞州'");
		db.execSQL("update city_and_region set name='特吾里克' where name='特吾里克镇'");
		db.execSQL("update city_and_region set name='焉耆县' where name='焉耆回族自治县'");
		db.execSQL("update city_and_region set name='吉里于孜' where name='吉里于孜镇'");
		db.execSQL("update city_and_region set name='察县' where name='察布查尔锡伯自治县'");
		db.execSQL("update city_and_region set name='察镇' where name='察布查尔镇'");
		db.execSQL("update city_and_region set name='三道河子' where name='三道河子镇'");
		db.execSQL("update city_and_region set name='哈拉布拉' where name='哈拉布拉镇'");
		db.execSQL("update city_and_region set name='和县' where name='和布克赛尔蒙古自治县'");
		db.execSQL("update city_and_region set name='和镇' where name='和布克赛尔镇'");
		db.execSQL("update city_and_region set name='阿勒泰' where name='阿勒泰地区'");
		db.execSQL("update city_and_region set name='库镇' where name='库额尔齐斯镇'");
		// Rows matched here are renamed in the same transaction as the inserts, so a reader never
		// sees the long name once onCreate has committed.
		db.execSQL("update city_and_region set name='香港' where name='香港特别行政区'");
		db.execSQL("update city_and_region set name='澳门' where name='澳门特别行政区'");
		db.execSQL("update city_and_region set name='秀山土家' where name='秀山土家族苗族自治县'");
		// The last rename; when it finishes, control returns to onCreate, which then marks the
		// transaction successful.
		db.execSQL("update city_and_region set name='西乌旗' where name='西乌珠穆沁旗'");
	}

}
