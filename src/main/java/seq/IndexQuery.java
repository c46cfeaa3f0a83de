package seq;

import java.sql.SQLException;

public class IndexQuery extends FunctionCall {
	private static final String[] keywords;

	// Unpacks the length-prefixed encoded chunks into the keyword table.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u000e';
		int offset = -1;
		if (length > 0) while ( true ) {
			offset++;
			String value = decodeString( 102,
					toXorChars( packed.substring( offset, offset + chunkLength ) ) );
			decoded[count++] = value;
			if ( ( offset += chunkLength ) >= length ) {
				break;
			}
			chunkLength = packed.charAt( offset );
		}
		packed = "";
		length = "".length();
		chunkLength = '\u0002';
		offset = -1;
		if (length > 0) while ( true ) {
			offset++;
			String value = decodeString( 119,
					toXorChars( packed.substring( offset, offset + chunkLength ) ) );
			decoded[count++] = value;
			if ( ( offset += chunkLength ) >= length ) {
				break;
			}
			chunkLength = packed.charAt( offset );
		}
		keywords = decoded;
	}

	private final boolean         unique;
	private final long            rowLimit;
	private ColumnBinder[]        columns;

	IndexQuery( Database database, FunctionInfo prototype, long rowLimit ) {
		super( database, prototype );
		this.unique = prototype.type == 224;
		this.rowLimit = rowLimit;
	}

	@Override
	public Row5 resolve( Session2 session ) throws SQLException {
		return runQuery( session, this.args, false, this.unique );
	}

	@Override
	protected void checkParameterCount( int parameterIndex ) throws SQLException {
		if ( parameterIndex < 1 ) {
			throw ErrorFactory.get( 7001, new String[0] );
		}
	}

	@Override
	public String getTypeName() {
		MenuAction[] activeActions = ColumnType.getCache();
		SqlBuilder buffer = new SqlBuilder( getName() );
		buffer.append( '(' );
		int index = 0;
		for ( ColumnType parameter : this.args ) {
			buffer.appendSeparator( keywords[2] );
			SqlBuilder tail = buffer.append( this.columns[index++].getName() ).append( '=' )
					.append( parameter.getTypeName() );
			if ( activeActions != null ) {
				return tail.toString();
			}
		}
		return buffer.append( ')' ).toString();
	}

	@Override
	public String getName() {
		return this.unique ? keywords[0] : keywords[1];
	}

	@Override
	public ResultSetTable getTable( Session2 session, ColumnType[] parameters ) throws SQLException {
		return runQuery( session, this.args, true, false );
	}

	public void setColumns( ValueList<ColumnBinder> columnList ) {
		this.columns = new ColumnBinder[columnList.size()];
		columnList.toArray( this.columns );
	}

	private ResultSetTable runQuery( Session2 session, ColumnType[] parameters,
			boolean batched, boolean countOnly ) throws SQLException {
		int length = this.columns.length;
		MenuAction[] activeActions = ColumnType.getCache();
		ColumnType[] columnDefinitions = new ColumnType[length];
		Database database = session.getDatabase();
		for ( int i = 0; i < length; i++ ) {
			ColumnBinder column = this.columns[i];

			columnDefinitions[i] = new Row3( database, column );
			if ( activeActions != null ) {
				break;
			}
		}
		CursorHandle cursor = new CursorHandle( session, columnDefinitions, length );
		if ( countOnly ) {
			cursor.setUnique();
		}
		if ( !batched ) {
			Row5[][] values = new Row5[length][];
			int maxRows = 0;
			for ( int i = 0; i < length; i++ ) {
				Row5 value = parameters[i].resolve( session );
				if ( activeActions != null ) {
					break;
				}
				if ( value == ValueConstants.NULL ||
						( values[i] = ( (ArrayValue) value.convertTo(
								17 ) ).getList() ).length <= 0 ) {
					values[i] = new Row5[0];
				} else {
					maxRows = Math.max( maxRows, values[i].length );
				}
			}
			for ( int row = 0 ; row < maxRows ; row++ ) {
				Row5[] rowValues = new Row5[length];
				for ( int i = 0; i < length; i++ ) {
					rowValues[i] =
							values[i].length <= row
									? ValueConstants.NULL
									: this.columns[i].convert( values[i][row] )
											.truncate( this.columns[i].getPrecision() )
											.roundNanos( true,
													this.columns[i].getScale() );
				}
				cursor.addRow( rowValues );
				if ( activeActions != null ) {
					break;
				}
			}
		}
		cursor.done();
		return ResultSetTable.fromResultSet( readRows( cursor, Integer.MAX_VALUE ) );
	}

	private ResultCollector readRows( ResultCursor2 cursor, int maxRows ) throws SQLException {
		MenuAction[] activeActions = ColumnType.getCache();
		int columnCount = cursor.getColumnCount();
		ResultCollector collector = new ResultCollector();
		for ( int i = 0; i < columnCount; i++ ) {
			String columnName = cursor.getColumnName( i );
			collector.addColumn( columnName, SqlType.toSqlType( cursor.getColumnType( i ) ),
					TypePrecision.toInt( cursor.getColumnPrecision( i ) ),
					cursor.getColumnScale( i ) );
			if ( activeActions != null ) {
				break;
			}
		}
		cursor.reset();
		for ( int rowIndex = 0;
				rowIndex < maxRows && cursor.next();
				rowIndex++ ) {
			Object[] row = new Object[columnCount];
			for ( int columnIndex = 0; columnIndex < columnCount; columnIndex++ ) {
				row[columnIndex] = cursor.getValues()[columnIndex].getValue();
				if ( activeActions != null ) {
					break;
				}
			}
			collector.addRow( row );
			if ( activeActions != null ) {
				break;
			}
		}
		return collector;
	}

	public long getRowLimit() {
		return this.rowLimit;
	}

	// Decodes the class's obfuscated string constants.
	private static char[] toXorChars( String value ) {
		char[] chars = value.toCharArray();
		if ( chars.length < 2 ) {
			chars[0] ^= ';';
		}
		return chars;
	}

	private static String decodeString( int key, char[] chars ) {
		for ( int i = 0; i < chars.length; i++ ) {
			int mask = key ^ switch ( i % 7 ) {
				case 0 -> 126;
				case 1 -> 37;
				case 2 -> 92;
				case 3 -> 63;
				case 4 -> 91;
				case 5 -> 113;
				default -> 59;
			};
			chars[i] = ( char ) ( chars[i] ^ mask );
		}
		return new String( chars ).intern();
	}
}
