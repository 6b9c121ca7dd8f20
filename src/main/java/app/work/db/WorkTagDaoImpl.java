/*
 * Stores and reads work-spec tags. insert binds a WorkTag's two strings into an INSERT OR IGNORE
 * statement and runs the adapter inside calls on the database object, with the final call in a
 * finally block. getTagsForWorkSpec runs a DISTINCT query by work spec id and collects the first
 * column of each row into a list.
 */
package app.work.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import u1.d0_2;
import u1.h0_2;
import u1.w_2;
import y1.k_2;

public final class WorkTagDaoImpl implements WorkTagDao {
    public final d0_2 database;
    public final w_2 insertAdapter;

    public WorkTagDaoImpl(d0_2 database) {
        this.database = database;
        // d supplies the SQL and g binds each value; OR IGNORE makes SQLite skip a row whose
        // insert hits a constraint conflict instead of failing.
        this.insertAdapter = new w_2(database) {
            @Override
            public String d() {
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void g(k_2 statement, Object value) {
                bind(statement, (WorkTag) value);
            }

            public void bind(k_2 statement, WorkTag value) {
                String _tmp = value.a;
                // A null string is passed through N on that column instead of l.
                if (_tmp == null) {
                    statement.N(1);
                } else {
                    statement.l(1, _tmp);
                }
                String _tmp_1 = value.b;
                if (_tmp_1 == null) {
                    statement.N(2);
                } else {
                    statement.l(2, _tmp_1);
                }
            }
        };
    }

    @Override
    public void insert(WorkTag workTag) {
        this.database.d();
        this.database.e();
        try {
            this.insertAdapter.i(workTag);
            this.database.E();
        } finally {
            // Runs in finally, so it is reached even when the insert throws.
            this.database.i();
        }
    }

    @Override
    public List getTagsForWorkSpec(String id) {
        // DISTINCT collapses repeated tags, so each tag appears once.
        final h0_2 _statement = h0_2.c("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (id == null) {
            _statement.N(1);
        } else {
            _statement.l(1, id);
        }
        this.database.d();
        final Cursor _cursor = w1.c_2.c(this.database, _statement, false, null);
        try {
            // The list is pre-sized from the row count and is empty when no rows match.
            final List _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even if reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
