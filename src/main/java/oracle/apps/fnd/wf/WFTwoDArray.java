/*
 * Stores a grid as a list of Object arrays, one array per row, each of width mColCount. Rows can
 * therefore be inserted or removed in the middle, and every row always has the same number of
 * cells.
 */
package oracle.apps.fnd.wf;

import java.util.ArrayList;

/**
 * A table of objects with a fixed number of columns and a growing number of rows. Cells are
 * addressed by column, then row, both counted from 0; a new row holds nulls.
 */
public class WFTwoDArray
{
  private int mColCount;

  /**
   * One Object[mColCount] per row, in row order.
   */
  private ArrayList mRows = new ArrayList();

  public WFTwoDArray(int cols, int rows)
  {
    mColCount = cols;
    for (int r = 0; r < rows; r++)
    {
      mRows.add(new Object[mColCount]);
    }
  }

  /**
   * An out-of-range row or column throws; no row is added on demand.
   */
  public void setData(int col, int row, Object data)
  {
    ((Object[])mRows.get(row))[col] = data;
  }

  public Object getData(int col, int row)
  {
    return ((Object[])mRows.get(row))[col];
  }

  /**
   * Inserts count empty rows before the given row, or after it when before is false.
   */
  public void addRows(boolean before, int row, int count)
  {
    // Each insert at the same index pushes the earlier ones down, which is harmless since all are
    // empty. For 3 rows, addRows(false, 1, 2) gives old 0, old 1, new, new, old 2.
    int at = before ? row : row + 1;
    for (int i = 0; i < count; i++)
    {
      mRows.add(at, new Object[mColCount]);
    }
  }

  /**
   * Removes count rows starting at the given row.
   */
  public void removeRows(int row, int count)
  {
    for (int i = 0; i < count; i++)
    {
      // Removing at one index repeatedly works because the following rows shift up into it.
      mRows.remove(row);
    }
  }

  public int getRowCount()
  {
    return mRows.size();
  }
}
