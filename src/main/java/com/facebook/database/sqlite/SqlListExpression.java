/*
 * Joins a growing list of sub-expressions into comma-separated SQL text. It concatenates their
 * bind parameters in the same order, so each placeholder lines up with its value.
 */
package com.facebook.database.sqlite;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

public class SqlListExpression extends SqlExpression.Expression {
  private final List<SqlExpression.Expression> mExpressions;

  public SqlListExpression() {
    mExpressions = Lists.newArrayList();
  }

  public void add(SqlExpression.Expression expression) {
    mExpressions.add(expression);
  }

  @Override
  public String getExpression() {
    // An empty list yields an empty string, and getParameters then yields an empty array.
    if (mExpressions.isEmpty()) {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (SqlExpression.Expression expression : mExpressions) {
      // The comma goes before every item except the first, so "a = ?" and "b = ?" join as "a = ?,b
      // = ?" with no spaces.
      if (!first) {
        sb.append(",");
      }
      sb.append(expression.getExpression());
      first = false;
    }
    return sb.toString();
  }

  @Override
  public String[] getParameters() {
    return Iterables.toArray(getParameterIterable(), String.class);
  }

  @Override
  Iterable<String> getParameterIterable() {
    // flatten all the parameters from all the expressions in one iterable.
    Iterable<Iterable<String>> paramIterable = Iterables.transform(mExpressions,
      new Function<SqlExpression.Expression, Iterable<String>>() {
        @Override
        public Iterable<String> apply(SqlExpression.Expression input) {
          return input.getParameterIterable();
        }
      });

    // The result is a lazy view over the mutable list, so expressions added after this call appear
    // the next time the iterable is traversed.
    return Iterables.concat(paramIterable);
  }
}
