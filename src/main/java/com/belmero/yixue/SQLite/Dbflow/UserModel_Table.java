/*
 * Maps UserModel objects to a SQLite table of twelve columns: an auto-increment integer key id,
 * nine text columns, and the integer columns sex and Jifen. As a DBFlow ModelAdapter, it pairs
 * each SQL string with a bind method that fills the ? slots in the same column order. Adding,
 * removing or reordering a column therefore means changing the Property fields,
 * ALL_COLUMN_PROPERTIES, every SQL string, and every bind and load method together. The two insert
 * forms share bindToInsertStatement through its start offset, and update, delete and existence
 * checks all key on id.
 */
package com.belmero.yixue.SQLite.Dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class UserModel_Table extends ModelAdapter<UserModel> {
  /**
   * These are typed column handles for conditions. id feeds getPrimaryConditionClause, and
   * getProperty returns each handle by its column name.
   */
  public static final Property<Integer> id = new Property<Integer>(UserModel.class, "id");

  public static final Property<String> birthday = new Property<String>(UserModel.class, "birthday");

  public static final Property<String> city = new Property<String>(UserModel.class, "city");

  public static final Property<String> head = new Property<String>(UserModel.class, "head");

  public static final Property<String> name = new Property<String>(UserModel.class, "name");

  public static final Property<String> nickname = new Property<String>(UserModel.class, "nickname");

  /**
   * sex and Jifen are the only non-key Integer properties. They live in INTEGER columns and are
   * bound with bindNumberOrNull, while every other non-key column is text.
   */
  public static final Property<Integer> sex = new Property<Integer>(UserModel.class, "sex");

  public static final Property<String> tel = new Property<String>(UserModel.class, "tel");

  public static final Property<String> signature = new Property<String>(UserModel.class, "signature");

  public static final Property<String> yqm = new Property<String>(UserModel.class, "yqm");

  public static final Property<String> yqr = new Property<String>(UserModel.class, "yqr");

  public static final Property<Integer> Jifen = new Property<Integer>(UserModel.class, "Jifen");

  /**
   * The order here matches the column order of getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,birthday,city,head,name,nickname,sex,tel,signature,yqm,yqr,Jifen};

  public UserModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserModel> getModelClass() {
    return UserModel.class;
  }

  @Override
  public final String getTableName() {
    return "`UserModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Binds the eleven non-key columns in the order of the SQL column lists. With start 0 they fill
   * slots 1 to 11 of getInsertStatementQuery. With start 1 they fill slots 2 to 12 of
   * getCompiledStatementQuery, after id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, UserModel userModel,
      int start) {
    databaseStatement.bindStringOrNull(1 + start, userModel.getBirthday());
    databaseStatement.bindStringOrNull(2 + start, userModel.getCity());
    databaseStatement.bindStringOrNull(3 + start, userModel.getHead());
    databaseStatement.bindStringOrNull(4 + start, userModel.getName());
    databaseStatement.bindStringOrNull(5 + start, userModel.getNickname());
    databaseStatement.bindNumberOrNull(6 + start, userModel.getSex());
    databaseStatement.bindStringOrNull(7 + start, userModel.getTel());
    databaseStatement.bindStringOrNull(8 + start, userModel.getSignature());
    databaseStatement.bindStringOrNull(9 + start, userModel.getYqm());
    databaseStatement.bindStringOrNull(10 + start, userModel.getYqr());
    databaseStatement.bindNumberOrNull(11 + start, userModel.getJifen());
  }

  /**
   * Adds id to the eleven values from bindToInsertValues, giving a full row.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, UserModel userModel) {
    contentValues.put("`id`", userModel.getId());
    bindToInsertValues(contentValues, userModel);
  }

  /**
   * A null getter result is stored as a null value. sex and Jifen go in as Integer, not text.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, UserModel userModel) {
    contentValues.put("`birthday`", userModel.getBirthday());
    contentValues.put("`city`", userModel.getCity());
    contentValues.put("`head`", userModel.getHead());
    contentValues.put("`name`", userModel.getName());
    contentValues.put("`nickname`", userModel.getNickname());
    contentValues.put("`sex`", userModel.getSex());
    contentValues.put("`tel`", userModel.getTel());
    contentValues.put("`signature`", userModel.getSignature());
    contentValues.put("`yqm`", userModel.getYqm());
    contentValues.put("`yqr`", userModel.getYqr());
    contentValues.put("`Jifen`", userModel.getJifen());
  }

  /**
   * id takes slot 1 of getCompiledStatementQuery, and the shared binding with start 1 fills slots
   * 2 to 12.
   */
  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, UserModel userModel) {
    databaseStatement.bindNumberOrNull(1, userModel.getId());
    bindToInsertStatement(databaseStatement, userModel, 1);
  }

  /**
   * Binds thirteen slots: id at 1 for the SET list, the eleven data columns at 2 to 12, and id
   * again at 13 for the WHERE clause, so the row keeps its key. A null id binds NULL in the WHERE
   * slot, and in SQL `id`=NULL matches no row.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      UserModel userModel) {
    databaseStatement.bindNumberOrNull(1, userModel.getId());
    databaseStatement.bindStringOrNull(2, userModel.getBirthday());
    databaseStatement.bindStringOrNull(3, userModel.getCity());
    databaseStatement.bindStringOrNull(4, userModel.getHead());
    databaseStatement.bindStringOrNull(5, userModel.getName());
    databaseStatement.bindStringOrNull(6, userModel.getNickname());
    databaseStatement.bindNumberOrNull(7, userModel.getSex());
    databaseStatement.bindStringOrNull(8, userModel.getTel());
    databaseStatement.bindStringOrNull(9, userModel.getSignature());
    databaseStatement.bindStringOrNull(10, userModel.getYqm());
    databaseStatement.bindStringOrNull(11, userModel.getYqr());
    databaseStatement.bindNumberOrNull(12, userModel.getJifen());
    databaseStatement.bindNumberOrNull(13, userModel.getId());
  }

  /**
   * Fills the single slot of getDeleteStatementQuery, so deletes match by id alone.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, UserModel userModel) {
    databaseStatement.bindNumberOrNull(1, userModel.getId());
  }

  /**
   * Writes the database-assigned key back into the model, narrowed to int with intValue().
   */
  @Override
  public final void updateAutoIncrement(UserModel userModel, Number id) {
    userModel.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(UserModel userModel) {
    return userModel.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * The defaults are null, so each setter gets null when its column is missing or NULL. sex and
   * Jifen therefore stay null rather than becoming 0.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, UserModel userModel) {
    userModel.setId(cursor.getIntOrDefault("id", null));
    userModel.setBirthday(cursor.getStringOrDefault("birthday"));
    userModel.setCity(cursor.getStringOrDefault("city"));
    userModel.setHead(cursor.getStringOrDefault("head"));
    userModel.setName(cursor.getStringOrDefault("name"));
    userModel.setNickname(cursor.getStringOrDefault("nickname"));
    userModel.setSex(cursor.getIntOrDefault("sex", null));
    userModel.setTel(cursor.getStringOrDefault("tel"));
    userModel.setSignature(cursor.getStringOrDefault("signature"));
    userModel.setYqm(cursor.getStringOrDefault("yqm"));
    userModel.setYqr(cursor.getStringOrDefault("yqr"));
    userModel.setJifen(cursor.getIntOrDefault("Jifen", null));
  }

  /**
   * Short-circuits to false when id is non-null and not positive. A null or positive id runs a
   * count query on getPrimaryConditionClause. For example, id 0 returns false without touching the
   * database, while id 12 returns whether a row with id 12 is stored.
   */
  @Override
  public final boolean exists(UserModel userModel, DatabaseWrapper databaseWrapper) {
    return ((userModel.getId() != null && userModel.getId() > 0) || userModel.getId() == null) && SQLite.selectCountOf()
        .from(UserModel.class).where(getPrimaryConditionClause(userModel)).hasData(databaseWrapper);
  }

  /**
   * Builds a single equality on id, which exists uses as its lookup condition.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(UserModel userModel) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(userModel.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `UserModel`(`birthday`,`city`,`head`,`name`,`nickname`,`sex`,`tel`,`signature`,`yqm`,`yqr`,`Jifen`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserModel`(`id`,`birthday`,`city`,`head`,`name`,`nickname`,`sex`,`tel`,`signature`,`yqm`,`yqr`,`Jifen`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UserModel` SET `id`=?,`birthday`=?,`city`=?,`head`=?,`name`=?,`nickname`=?,`sex`=?,`tel`=?,`signature`=?,`yqm`=?,`yqr`=?,`Jifen`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserModel` WHERE `id`=?";
  }

  /**
   * IF NOT EXISTS makes repeat calls harmless but leaves an existing table's columns as they are,
   * so a column added here does not appear in a table that was already created.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `birthday` TEXT, `city` TEXT, `head` TEXT, `name` TEXT, `nickname` TEXT, `sex` INTEGER, `tel` TEXT, `signature` TEXT, `yqm` TEXT, `yqr` TEXT, `Jifen` INTEGER)";
  }

  /**
   * quoteIfNeeded backticks a bare name, so "tel" and "`tel`" both resolve. Matching is
   * case-sensitive, so "jifen" throws IllegalArgumentException like any unknown name.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`birthday`": {
        return birthday;
      }
      case "`city`": {
        return city;
      }
      case "`head`": {
        return head;
      }
      case "`name`": {
        return name;
      }
      case "`nickname`": {
        return nickname;
      }
      case "`sex`": {
        return sex;
      }
      case "`tel`": {
        return tel;
      }
      case "`signature`": {
        return signature;
      }
      case "`yqm`": {
        return yqm;
      }
      case "`yqr`": {
        return yqr;
      }
      case "`Jifen`": {
        return Jifen;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final UserModel newInstance() {
    return new UserModel();
  }

  /**
   * The saver handles the id key through getAutoIncrementingId and updateAutoIncrement.
   */
  @Override
  public final ModelSaver<UserModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<UserModel>();
  }
}
