package com.rentebex.mail.provider;

import com.rentebex.mail.Address;

/**
 * Some Address utilities
 */
public class AddressUtils {
	/**
	 * Return the text between the first '<' and the last '>' of the input,
	 * or the input itself if there is no such part
	 * 
	 * @param addressInput
	 * @return the enclosed email address
	 */
	public static String extractEmailAddress (String addressInput){
		String parsedAddress;
		try {
			// Without '<', indexOf gives -1, so start becomes 0.
			int start = addressInput.indexOf('<') + 1;
			int end = addressInput.lastIndexOf('>');
			parsedAddress = addressInput.substring(start, end);
		} catch (Exception e) {
			// Handle null pointer or bounds exceptions
			parsedAddress = addressInput;

		}
		return parsedAddress;
	}
	/**
	 * Utility for extracting a single address from a list of addresses
	 * The list of addresses is passed to Address.parse(String)
	 * @param addressInput a list of addresses
	 * @return the first address in the list
	 */
	public static String extractFirstAddress (String addressInput){
		try {
			// When parsing gives nothing, the text between the first and last double quote is
			// returned instead; any exception returns the input unchanged.
			Address addresses[] = Address.parse(addressInput);
			if (addresses!=null && addresses.length > 0) {
				return addresses[0].getAddress();
			} else
				return addressInput.substring(addressInput.indexOf('"') + 1, addressInput.lastIndexOf('"'));

		} catch (Exception e) {
			// Handle null pointer or bounds exceptions
			return addressInput;

		}
	}
	/**
	 * Gives "name <address>", quoting the name when it holds a special character such as ( ) < > @
	 * , ; : \ " . [ ]; a null name gives just the address.
	 */
	public static String formatAddressWithName(String name, String address) {
		if (name != null) {
		if ( name.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*")) {
			name = FolderHelper.quoteIfNeeded(name);
			name += " <" + address + ">";
		} else {
			name += " <" + address + ">";
		}
		} else {
			name = address;
		}
		return name;
	}

}
