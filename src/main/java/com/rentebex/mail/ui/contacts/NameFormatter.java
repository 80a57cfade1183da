/*
 * Converts between the eleven display formats, 0 to 10, for a contact's file-as name. formatName
 * builds the string for one format from first, middle and last name and company. getNameOrderIndex
 * finds which format reproduces an existing file-as string. getFileAsIndex maps a label from
 * R.array.file_as to its index. Both lookups return 0 when nothing matches, so format 0 is the
 * default.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.rentebex.mail.R;

public class NameFormatter
{
	// Maps a "file as" label from the resource array to its format index.
	public static int getFileAsIndex(Context ctx, String fileAs)
	{
		// The array must have at least 11 entries and fileAs must not be null, or the comparisons
		// below throw.
		String fileAsNames[] = ctx.getResources().getStringArray(R.array.file_as);
		if(fileAsNames != null)
		{
			// The first match wins, so duplicate labels resolve to the lower index.
			if(fileAs.equals(fileAsNames[0]))
				return 0;
			if(fileAs.equals(fileAsNames[1]))
				return 1;
			if(fileAs.equals(fileAsNames[2]))
				return 2;
			if(fileAs.equals(fileAsNames[3]))
				return 3;
			if(fileAs.equals(fileAsNames[4]))
				return 4;
			if(fileAs.equals(fileAsNames[5]))
				return 5;
			if(fileAs.equals(fileAsNames[6]))
				return 6;
			if(fileAs.equals(fileAsNames[7]))
				return 7;
			if(fileAs.equals(fileAsNames[8]))
				return 8;
			if(fileAs.equals(fileAsNames[9]))
				return 9;
			if(fileAs.equals(fileAsNames[10]))
				return 10;
		}
		// No match returns 0, the same as a real match on the first label.
		return 0;
	}

	// Finds the format index whose formatted name equals the given text.
	public static int getNameOrderIndex(String fileAs, String firstName, String middleName, String lastName, String company)
	{
		// Formats are tried in order and the lowest match wins. For example, with only the last
		// name "Doe", every format except 4 yields "Doe", so the result is 0. A null fileAs
		// throws; a null formatName result never matches.
		if(fileAs.equals(formatName(0, firstName, middleName, lastName, company)))
			return 0;
		if(fileAs.equals(formatName(1, firstName, middleName, lastName, company)))
			return 1;
		if(fileAs.equals(formatName(2, firstName, middleName, lastName, company)))
			return 2;
		if(fileAs.equals(formatName(3, firstName, middleName, lastName, company)))
			return 3;
		if(fileAs.equals(formatName(4, firstName, middleName, lastName, company)))
			return 4;
		if(fileAs.equals(formatName(5, firstName, middleName, lastName, company)))
			return 5;
		if(fileAs.equals(formatName(6, firstName, middleName, lastName, company)))
			return 6;
		if(fileAs.equals(formatName(7, firstName, middleName, lastName, company)))
			return 7;
		if(fileAs.equals(formatName(8, firstName, middleName, lastName, company)))
			return 8;
		if(fileAs.equals(formatName(9, firstName, middleName, lastName, company)))
			return 9;
		if(fileAs.equals(formatName(10, firstName, middleName, lastName, company)))
			return 10;
		else
			return 0;
	}

	// Builds the display name for the given format index; null when nothing is set.
	public static String formatName(int i, String firstName, String middleName, String lastName, String company)
	{
		// Any index outside 0 to 10 leaves the builder empty, so the result is null.
		StringBuilder stringbuilder = new StringBuilder();
		// Format 0 is "Last, First Middle". Doe, John, A gives "Doe, John A". Without a first name
		// it gives "Doe, A".
		if(i == 0)
		{
			if(!TextUtils.isEmpty(lastName))
				stringbuilder.append(lastName);
			if(!TextUtils.isEmpty(firstName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(", ");
				stringbuilder.append(firstName);
			}
			if(!TextUtils.isEmpty(middleName))
			{
				if(stringbuilder.length() > 0)
					if(TextUtils.isEmpty(firstName))
						stringbuilder.append(", ");
					else
						stringbuilder.append(" ");
				stringbuilder.append(middleName);
			}
		} else
		if(i == 1)
		{
			// Format 1 joins last, first and middle with single spaces: "Doe John A".
			if(!TextUtils.isEmpty(lastName))
				stringbuilder.append(lastName);
			if(!TextUtils.isEmpty(firstName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" ");
				stringbuilder.append(firstName);
			}
			if(!TextUtils.isEmpty(middleName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" ");
				stringbuilder.append(middleName);
			}
		} else
		if(i == 2)
		{
			// Format 2 joins the parts with no separator: "DoeJohnA".
			if(!TextUtils.isEmpty(lastName))
				stringbuilder.append(lastName);
			if(!TextUtils.isEmpty(firstName))
				stringbuilder.append(firstName);
			if(!TextUtils.isEmpty(middleName))
				stringbuilder.append(middleName);
		} else
		if(i == 3)
		{
			// Format 3 is "First Middle Last": "John A Doe".
			if(!TextUtils.isEmpty(firstName))
				stringbuilder.append(firstName);
			if(!TextUtils.isEmpty(middleName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" ");
				stringbuilder.append(middleName);
			}
			if(!TextUtils.isEmpty(lastName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" ");
				stringbuilder.append(lastName);
			}
		} else
		if(i == 4)
		{
			// Format 4 is the company alone, so a contact with no company gets null.
			if(!TextUtils.isEmpty(company))
				stringbuilder.append(company);
		} else
		if(i == 5)
		{
			// Format 5 is format 0 plus " (Company)". With no name parts, the company stands
			// alone: "Doe, John A (Acme)" or "Acme".
			if(!TextUtils.isEmpty(lastName))
				stringbuilder.append(lastName);
			if(!TextUtils.isEmpty(firstName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(", ");
				stringbuilder.append(firstName);
			}
			if(!TextUtils.isEmpty(middleName))
			{
				if(stringbuilder.length() > 0)
					if(TextUtils.isEmpty(firstName))
						stringbuilder.append(", ");
					else
						stringbuilder.append(" ");
				stringbuilder.append(middleName);
			}
			// The builder's length tells whether any name part was written, which decides between
			// " (Acme)" and "Acme".
			if(!TextUtils.isEmpty(company))
				if(stringbuilder.length() > 0)
				{
					stringbuilder.append(" (");
					stringbuilder.append(company);
					stringbuilder.append(")");
				} else
				{
					stringbuilder.append(company);
				}
		} else
		if(i == 6)
		{
			// Format 6 is format 1 plus the company in parentheses: "Doe John A (Acme)".
			if(!TextUtils.isEmpty(lastName))
				stringbuilder.append(lastName);
			if(!TextUtils.isEmpty(firstName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" ");
				stringbuilder.append(firstName);
			}
			if(!TextUtils.isEmpty(middleName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" ");
				stringbuilder.append(middleName);
			}
			if(!TextUtils.isEmpty(company))
				if(stringbuilder.length() > 0)
				{
					stringbuilder.append(" (");
					stringbuilder.append(company);
					stringbuilder.append(")");
				} else
				{
					stringbuilder.append(company);
				}
		} else
		if(i == 7)
		{
			// Format 7 is format 2 plus the company in parentheses: "DoeJohnA (Acme)".
			if(!TextUtils.isEmpty(lastName))
				stringbuilder.append(lastName);
			if(!TextUtils.isEmpty(firstName))
				stringbuilder.append(firstName);
			if(!TextUtils.isEmpty(middleName))
				stringbuilder.append(middleName);
			if(!TextUtils.isEmpty(company))
				if(stringbuilder.length() > 0)
				{
					stringbuilder.append(" (");
					stringbuilder.append(company);
					stringbuilder.append(")");
				} else
				{
					stringbuilder.append(company);
				}
		} else
		if(i == 8)
		{
			// Format 8 puts the company first, then the names in parentheses with " ," after the
			// last name. Acme, Doe, John, A gives "Acme (Doe ,John A)". Without a company it gives
			// "Doe ,John A".
			if(!TextUtils.isEmpty(company))
				stringbuilder.append(company);
			if(!TextUtils.isEmpty(lastName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" (");
				stringbuilder.append(lastName);
			}
			if(!TextUtils.isEmpty(firstName))
			{
				if(stringbuilder.length() > 0)
					if(TextUtils.isEmpty(lastName))
						stringbuilder.append(" (");
					else
						stringbuilder.append(" ,");
				stringbuilder.append(firstName);
			}
			if(!TextUtils.isEmpty(middleName))
			{
				if(stringbuilder.length() > 0)
					if(!TextUtils.isEmpty(firstName))
						stringbuilder.append(" ");
					else
					if(!TextUtils.isEmpty(lastName))
						stringbuilder.append(" ,");
					else
						stringbuilder.append(" (");
				stringbuilder.append(middleName);
			}
			// The closing parenthesis is added only when a company and at least one name part were
			// written, which matches when " (" was opened.
			if(!TextUtils.isEmpty(company) && (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(middleName) || !TextUtils.isEmpty(lastName)))
				stringbuilder.append(")");
		} else
		if(i == 9)
		{
			// Format 9 is the company, then the name parts joined with no separator in
			// parentheses. Acme, Doe, John, A gives "Acme (DoeJohnA)".
			if(!TextUtils.isEmpty(company))
				stringbuilder.append(company);
			if(!TextUtils.isEmpty(lastName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" (");
				stringbuilder.append(lastName);
			}
			if(!TextUtils.isEmpty(firstName))
			{
				// " (" goes only before the first name part written after the company. When the
				// last name was written, the parenthesis is already open.
				if(stringbuilder.length() > 0 && TextUtils.isEmpty(lastName))
					stringbuilder.append(" (");
				stringbuilder.append(firstName);
			}
			if(!TextUtils.isEmpty(middleName))
			{
				if(stringbuilder.length() > 0 && TextUtils.isEmpty(lastName) && TextUtils.isEmpty(firstName))
					stringbuilder.append(" (");
				stringbuilder.append(middleName);
			}
			if(!TextUtils.isEmpty(company) && (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(middleName) || !TextUtils.isEmpty(lastName)))
				stringbuilder.append(")");
		} else
		if(i == 10)
		{
			// Format 10 is the company, then last, first and middle separated by spaces in
			// parentheses. Acme, Doe, John, A gives "Acme (Doe John A)". Without a company it
			// gives "Doe John A".
			if(!TextUtils.isEmpty(company))
				stringbuilder.append(company);
			if(!TextUtils.isEmpty(lastName))
			{
				if(stringbuilder.length() > 0)
					stringbuilder.append(" (");
				stringbuilder.append(lastName);
			}
			if(!TextUtils.isEmpty(firstName))
			{
				if(stringbuilder.length() > 0)
					if(TextUtils.isEmpty(lastName))
						stringbuilder.append(" (");
					else
						stringbuilder.append(" ");
				stringbuilder.append(firstName);
			}
			if(!TextUtils.isEmpty(middleName))
			{
				if(stringbuilder.length() > 0)
					if(TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName))
						stringbuilder.append(" (");
					else
						stringbuilder.append(" ");
				stringbuilder.append(middleName);
			}
			if(!TextUtils.isEmpty(company) && (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(middleName) || !TextUtils.isEmpty(lastName)))
				stringbuilder.append(")");
		}
		// An empty result becomes null, so callers see null rather than "" when no field is set.
		if(stringbuilder.length() > 0)
			return stringbuilder.toString();
		else
			return null;
	}
}
