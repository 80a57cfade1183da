/*
 * Holds one contact's properties as typed wrapper objects, one public field per property, and
 * builds them in one of two ways. The two create overloads turn plain strings, two ready-made
 * collection objects and a picture byte array into property objects through each type's static
 * factory, then pass them by position to the private all-fields constructor. The shorter overload
 * only fills alias and weightedRank with null and delegates to the longer one. parse instead
 * starts from an empty instance and walks the direct children of a kxml2 kdom element once,
 * routing each child by its element name to the matching type's node parser. Properties that are
 * never supplied or never matched stay null, and no call order is required between these entry
 * points.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.a.a.body.AttachmentsElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.mail.engine.a.a.contacts.AccountNameProperty;
import com.rentebex.mail.engine.a.a.contacts.CompanyMainPhoneProperty;
import com.rentebex.mail.engine.a.a.contacts.CustomerIdProperty;
import com.rentebex.mail.engine.a.a.contacts.GovernmentIdProperty;
import com.rentebex.mail.engine.a.a.contacts.IMAddress2Property;
import com.rentebex.mail.engine.a.a.contacts.IMAddress3Property;
import com.rentebex.mail.engine.a.a.contacts.IMAddressProperty;
import com.rentebex.mail.engine.a.a.contacts.ManagerNameProperty;
import com.rentebex.mail.engine.a.a.contacts.MmsProperty;
import com.rentebex.mail.engine.a.a.contacts.NickNameProperty;
import com.rentebex.mail.engine.contact.property.Alias;
import com.rentebex.mail.engine.contact.property.Anniversary;
import com.rentebex.mail.engine.contact.property.AssistantName;
import com.rentebex.mail.engine.contact.property.AssistantTelephoneNumber;
import com.rentebex.mail.engine.contact.property.Birthday;
import com.rentebex.mail.engine.contact.property.Body;
import com.rentebex.mail.engine.contact.property.BodySize;
import com.rentebex.mail.engine.contact.property.BodyTruncated;
import com.rentebex.mail.engine.contact.property.Business2TelephoneNumber;
import com.rentebex.mail.engine.contact.property.BusinessAddressCity;
import com.rentebex.mail.engine.contact.property.BusinessAddressCountry;
import com.rentebex.mail.engine.contact.property.BusinessAddressPostalCode;
import com.rentebex.mail.engine.contact.property.BusinessAddressState;
import com.rentebex.mail.engine.contact.property.BusinessAddressStreet;
import com.rentebex.mail.engine.contact.property.BusinessFaxNumber;
import com.rentebex.mail.engine.contact.property.BusinessTelephoneNumber;
import com.rentebex.mail.engine.contact.property.CarTelephoneNumber;
import com.rentebex.mail.engine.contact.property.Categories;
import com.rentebex.mail.engine.contact.property.Children;
import com.rentebex.mail.engine.contact.property.CompanyName;
import com.rentebex.mail.engine.contact.property.Department;
import com.rentebex.mail.engine.contact.property.Email1Address;
import com.rentebex.mail.engine.contact.property.Email2Address;
import com.rentebex.mail.engine.contact.property.Email3Address;
import com.rentebex.mail.engine.contact.property.FileAs;
import com.rentebex.mail.engine.contact.property.FirstName;
import com.rentebex.mail.engine.contact.property.Home2TelephoneNumber;
import com.rentebex.mail.engine.contact.property.HomeAddressCity;
import com.rentebex.mail.engine.contact.property.HomeAddressCountry;
import com.rentebex.mail.engine.contact.property.HomeAddressPostalCode;
import com.rentebex.mail.engine.contact.property.HomeAddressState;
import com.rentebex.mail.engine.contact.property.HomeAddressStreet;
import com.rentebex.mail.engine.contact.property.HomeFaxNumber;
import com.rentebex.mail.engine.contact.property.HomeTelephoneNumber;
import com.rentebex.mail.engine.contact.property.JobTitle;
import com.rentebex.mail.engine.contact.property.LastName;
import com.rentebex.mail.engine.contact.property.MiddleName;
import com.rentebex.mail.engine.contact.property.MobileTelephoneNumber;
import com.rentebex.mail.engine.contact.property.OfficeLocation;
import com.rentebex.mail.engine.contact.property.OtherAddressCity;
import com.rentebex.mail.engine.contact.property.OtherAddressCountry;
import com.rentebex.mail.engine.contact.property.OtherAddressPostalCode;
import com.rentebex.mail.engine.contact.property.OtherAddressState;
import com.rentebex.mail.engine.contact.property.OtherAddressStreet;
import com.rentebex.mail.engine.contact.property.PagerNumber;
import com.rentebex.mail.engine.contact.property.Picture;
import com.rentebex.mail.engine.contact.property.RadioTelephoneNumber;
import com.rentebex.mail.engine.contact.property.Spouse;
import com.rentebex.mail.engine.contact.property.Suffix;
import com.rentebex.mail.engine.contact.property.Title;
import com.rentebex.mail.engine.contact.property.Webpage;
import com.rentebex.mail.engine.contact.property.WeightedRank;
import com.rentebex.mail.engine.contact.property.YomiCompanyName;
import com.rentebex.mail.engine.contact.property.YomiFirstName;
import com.rentebex.mail.engine.contact.property.YomiLastName;
import org.kxml2.kdom.Element;

/**
 * Fields are public and mutable with no accessors, so callers read and overwrite them directly. A
 * null field means the property was not given to create or its tag did not appear among the
 * children handed to parse.
 */
public class Contact
{	
	/**
	 * These three body-related fields are never set by either constructor, so a Contact made
	 * through create always has them null; only parse fills them, from nodes recognized by
	 * BodyElement, AttachmentsElement or the NativeBodyType tag.
	 */
	public NativeBodyType nativeBodyType;
	public BodyElement rtfBody;
	/**
	 * htmlBody is typed AttachmentsElement and is assigned from nodes that
	 * AttachmentsElement.isAttachmentsNode accepts, not from nodes that BodyElement.isBodyNode
	 * accepts.
	 */
	public AttachmentsElement htmlBody;
	
	/**
	 * The order of the fields from here to yomiLastName matches the parameter order of the private
	 * full constructor and of the create overloads, which makes it easier to keep the positional
	 * calls in step when a property is added.
	 */
	public AccountNameProperty accountName;
	public Anniversary anniversary;
	public AssistantName assistantName;
	public AssistantTelephoneNumber assistantTelephoneNumber;
	public Birthday birthday;
	public BusinessAddressCity businessAddressCity;
	public BusinessAddressCountry businessAddressCountry;
	public BusinessAddressPostalCode businessAddressPostalCode;
	public BusinessAddressState businessAddressState;
	public BusinessAddressStreet businessAddressStreet;
	/**
	 * body is filled by both create and parse, but bodySize and bodyTruncated are filled only by
	 * parse, from their own tags; create passes null for both.
	 */
	public Body body;
	public BodySize bodySize;
	public BodyTruncated bodyTruncated;
	public BusinessFaxNumber businessFaxNumber;
	public BusinessTelephoneNumber businessTelephoneNumber;
	public Business2TelephoneNumber business2TelephoneNumber;
	public CarTelephoneNumber carTelephoneNumber;
	/**
	 * categories and children are the only non-picture properties that create receives as objects
	 * rather than strings; they are stored as given, with no conversion.
	 */
	public Categories categories;
	public Children children;
	public CompanyMainPhoneProperty companyMainPhone;
	public CompanyName companyName;
	public CustomerIdProperty customerId;
	public Department department;
	public Email1Address email1Address;
	public Email2Address email2Address;
	public Email3Address email3Address;
	public FileAs fileAs;
	/**
	 * alias and weightedRank are filled only by the longer create overload or by their tags in
	 * parse; the shorter create overload always leaves them as whatever their factories return for
	 * a null argument.
	 */
	public Alias alias;
	public WeightedRank weightedRank;
	public FirstName firstName;
	public GovernmentIdProperty governmentId;
	public HomeAddressCity homeAddressCity;
	public HomeAddressCountry homeAddressCountry;
	public HomeAddressPostalCode homeAddressPostalCode;
	public HomeAddressState homeAddressState;
	public HomeAddressStreet homeAddressStreet;
	public HomeFaxNumber homeFaxNumber;
	public HomeTelephoneNumber homeTelephoneNumber;
	public Home2TelephoneNumber home2TelephoneNumber;
	public IMAddressProperty imAddress;
	public IMAddress2Property imAddress2;
	public IMAddress3Property imAddress3;
	public JobTitle jobTitle;
	public LastName lastName;
	public ManagerNameProperty managerName;
	public MiddleName middleName;	
	public MmsProperty mms;
	public MobileTelephoneNumber mobileTelephoneNumber;
	public NickNameProperty nickName;
	public OfficeLocation officeLocation;
	public OtherAddressCity otherAddressCity;
	public OtherAddressCountry otherAddressCountry;
	public OtherAddressPostalCode otherAddressPostalCode;
	public OtherAddressState otherAddressState;
	public OtherAddressStreet otherAddressStreet;
	public PagerNumber pagerNumber;
	/**
	 * picture is built from raw bytes by Picture.parseBytes in create, and from an element by
	 * Picture.parseNode in parse.
	 */
	public Picture picture;
	public RadioTelephoneNumber radioTelephoneNumber;
	public Spouse spouse;
	public Suffix suffix;
	public Title title;
	public Webpage webpage;
	public YomiCompanyName yomiCompanyName;
	public YomiFirstName yomiFirstName;
	public YomiLastName yomiLastName;
	
	/**
	 * Used only by parse, which needs an instance with every field null so that each field can be
	 * set independently as its child element turns up.
	 */
	private Contact()
	{
		
	}

	/**
	 * Every parameter here has its own distinct type, so an argument passed in the wrong position
	 * fails to compile instead of silently landing in another field. The body stores each argument
	 * as is, with no null checks or copying.
	 */
	private Contact
	(			
		AccountNameProperty accountName,
		Anniversary anniversary,
        AssistantName assistantName,
        AssistantTelephoneNumber assistantTelephoneNumber,
        Birthday birthday,
        BusinessAddressCity businessAddressCity,
        BusinessAddressCountry businessAddressCountry,
        BusinessAddressPostalCode businessAddressPostalCode,
        BusinessAddressState businessAddressState,
        BusinessAddressStreet businessAddressStreet,
        Body body,
        BodySize bodySize,
        BodyTruncated bodyTruncated,
        BusinessFaxNumber businessFaxNumber,
        BusinessTelephoneNumber businessTelephoneNumber,
        Business2TelephoneNumber business2TelephoneNumber,
        CarTelephoneNumber carTelephoneNumber,
        Categories categories,
        Children children,
        CompanyMainPhoneProperty companyMainPhone,
        CompanyName companyName,
        CustomerIdProperty customerId,
        Department department,
        Email1Address email1Address,
        Email2Address email2Address,
        Email3Address email3Address,
        FileAs fileAs,
        Alias alias,
        WeightedRank weightedRank,
        FirstName firstName,
        GovernmentIdProperty governmentId,
        HomeAddressCity homeAddressCity,
        HomeAddressCountry homeAddressCountry,
        HomeAddressPostalCode homeAddressPostalCode,
        HomeAddressState homeAddressState,
        HomeAddressStreet homeAddressStreet,
        HomeFaxNumber homeFaxNumber,
        HomeTelephoneNumber homeTelephoneNumber,
        Home2TelephoneNumber home2TelephoneNumber,
        IMAddressProperty imAddress,
        IMAddress2Property imAddress2,
        IMAddress3Property imAddress3,
        JobTitle jobTitle,
        LastName lastName,
        ManagerNameProperty managerName,
        MiddleName middleName,
        MmsProperty mms,
        MobileTelephoneNumber mobileTelephoneNumber,
        NickNameProperty nickName,
        OfficeLocation officeLocation,
        OtherAddressCity otherAddressCity,
        OtherAddressCountry otherAddressCountry,
        OtherAddressPostalCode otherAddressPostalCode,
        OtherAddressState otherAddressState,
        OtherAddressStreet otherAddressStreet,
        PagerNumber pagerNumber,
		Picture picture,
        RadioTelephoneNumber radioTelephoneNumber,
        Spouse spouse,
        Suffix suffix,
        Title title,
        Webpage webpage,
        YomiCompanyName yomiCompanyName,
        YomiFirstName yomiFirstName,
        YomiLastName yomiLastName
	)
	{
		// The assignments cover every property field but not nativeBodyType, rtfBody or htmlBody,
		// which therefore start as null for any instance built here.
		this.accountName = accountName;
		this.anniversary = anniversary;
		this.assistantName = assistantName;
		this.assistantTelephoneNumber = assistantTelephoneNumber;
		this.birthday = birthday;
		this.businessAddressCity = businessAddressCity;
		this.businessAddressCountry = businessAddressCountry;
		this.businessAddressPostalCode = businessAddressPostalCode;
		this.businessAddressState = businessAddressState;
		this.businessAddressStreet = businessAddressStreet;
		this.body = body;
		this.bodySize = bodySize;
		this.bodyTruncated = bodyTruncated;
		this.businessFaxNumber = businessFaxNumber;
		this.businessTelephoneNumber = businessTelephoneNumber;
		this.business2TelephoneNumber = business2TelephoneNumber;
		this.carTelephoneNumber = carTelephoneNumber;
		this.categories = categories;
		this.children = children;
		this.companyMainPhone = companyMainPhone;
		this.companyName = companyName;
		this.customerId = customerId;
		this.department = department;
		this.email1Address = email1Address;
		this.email2Address = email2Address;
		this.email3Address = email3Address;
		this.fileAs = fileAs;
		this.alias = alias;
		this.weightedRank = weightedRank;
		this.firstName = firstName;
		this.governmentId = governmentId;
		this.homeAddressCity = homeAddressCity;
		this.homeAddressCountry = homeAddressCountry;
		this.homeAddressPostalCode = homeAddressPostalCode;
		this.homeAddressState = homeAddressState;
		this.homeAddressStreet = homeAddressStreet;
		this.homeFaxNumber = homeFaxNumber;
		this.homeTelephoneNumber = homeTelephoneNumber;
		this.home2TelephoneNumber = home2TelephoneNumber;
		this.imAddress = imAddress;
		this.imAddress2 = imAddress2;
		this.imAddress3 = imAddress3;
		this.jobTitle = jobTitle;
		this.lastName = lastName;
		this.managerName = managerName;
		this.middleName = middleName;
		this.mms = mms;
		this.mobileTelephoneNumber = mobileTelephoneNumber;
		this.nickName = nickName;
		this.officeLocation = officeLocation;
		this.otherAddressCity = otherAddressCity;
		this.otherAddressCountry = otherAddressCountry;
		this.otherAddressPostalCode = otherAddressPostalCode;
		this.otherAddressState = otherAddressState;
		this.otherAddressStreet = otherAddressStreet;
		this.pagerNumber = pagerNumber;
		this.picture = picture;
		this.radioTelephoneNumber = radioTelephoneNumber;
		this.spouse = spouse;
		this.suffix = suffix;
		this.title = title;
		this.webpage = webpage;
		this.yomiCompanyName = yomiCompanyName;
		this.yomiFirstName = yomiFirstName;
		this.yomiLastName = yomiLastName;
	}

	/**
	 * Overload for callers with no alias or weightedRank value; it only forwards to the full
	 * overload. Almost every parameter is a String, so unlike the private constructor, swapping
	 * two arguments of the same type compiles and quietly stores each value under the other
	 * property.
	 */
	public static Contact create
	(
		String accountName,
        String anniversary,
        String assistantName,
        String assistantTelephoneNumber,
        String birthday,
        String businessAddressCity,
        String businessAddressCountry,
        String businessAddressPostalCode,
        String businessAddressState,
        String businessAddressStreet,
        String body,
        String businessFaxNumber,
        String businessTelephoneNumber,
        String business2TelephoneNumber,
        String carTelephoneNumber,
        Categories categories,
        Children children,
        String companyMainPhone,
        String companyName,
        String customerId,
        String department,
        String email1Address,
        String email2Address,
        String email3Address,
        String fileAs,
        String firstName,
        String governmentId,
        String homeAddressCity,
        String homeAddressCountry,
        String homeAddressPostalCode,
        String homeAddressState,
        String homeAddressStreet,
        String homeFaxNumber,
        String homeTelephoneNumber,
        String home2TelephoneNumber,
        String imAddress,
        String imAddress2,
        String imAddress3,
        String jobTitle,
        String lastName,
        String managerName,
        String middleName,
        String mms,
        String mobileTelephoneNumber,
        String nickName,
        String officeLocation,
        String otherAddressCity,
        String otherAddressCountry,
        String otherAddressPostalCode,
        String otherAddressState,
        String otherAddressStreet,
        String pagerNumber,
		byte[] picture,
        String radioTelephoneNumber,
        String spouse,
        String suffix,
        String title,
        String webpage,
        String yomiCompanyName,
        String yomiFirstName,
        String yomiLastName
	){
		// The two null arguments sit between fileAs and firstName because that is where the full
		// overload expects alias and weightedRank. Moving them shifts every following string by
		// one position into a neighbouring property without any compile error, while dropping one
		// changes the argument count so that no overload matches.
		return Contact.create(accountName, anniversary, assistantName, assistantTelephoneNumber, birthday, businessAddressCity,
				businessAddressCountry, businessAddressPostalCode, businessAddressState, businessAddressStreet, body,
                businessFaxNumber, businessTelephoneNumber, business2TelephoneNumber,    carTelephoneNumber,  categories , children, 
                companyMainPhone, companyName, customerId, department, email1Address, email2Address, email3Address, 
                fileAs, /**alias*/ null, /**weightedRank*/ null, firstName, governmentId, homeAddressCity, homeAddressCountry, 
                homeAddressPostalCode, homeAddressState, homeAddressStreet,   homeFaxNumber,   homeTelephoneNumber, home2TelephoneNumber,
                imAddress, imAddress2, imAddress3, jobTitle, lastName, managerName, middleName, mms, mobileTelephoneNumber, nickName, officeLocation,
                otherAddressCity, otherAddressCountry, otherAddressPostalCode, otherAddressState, otherAddressStreet, 
                pagerNumber, picture, radioTelephoneNumber, spouse, suffix, title, webpage, 
                yomiCompanyName, yomiFirstName, yomiLastName);
	
	}
	/**
	 * Converts each string through its property type's static factory. The factory name differs
	 * from type to type (fromString, parse or of), so each one must be checked before it is
	 * changed. categories and children pass through unchanged, and the picture bytes go through
	 * Picture.parseBytes. The results are then handed by position to the private constructor.
	 */
	public static Contact create
	(
		String accountName,
        String anniversary,
        String assistantName,
        String assistantTelephoneNumber,
        String birthday,
        String businessAddressCity,
        String businessAddressCountry,
        String businessAddressPostalCode,
        String businessAddressState,
        String businessAddressStreet,
        String body,
        String businessFaxNumber,
        String businessTelephoneNumber,
        String business2TelephoneNumber,
        String carTelephoneNumber,
        Categories categories,
        Children children,
        String companyMainPhone,
        String companyName,
        String customerId,
        String department,
        String email1Address,
        String email2Address,
        String email3Address,
        String fileAs,
        String alias,
        String weightedRank,
        String firstName,
        String governmentId,
        String homeAddressCity,
        String homeAddressCountry,
        String homeAddressPostalCode,
        String homeAddressState,
        String homeAddressStreet,
        String homeFaxNumber,
        String homeTelephoneNumber,
        String home2TelephoneNumber,
        String imAddress,
        String imAddress2,
        String imAddress3,
        String jobTitle,
        String lastName,
        String managerName,
        String middleName,
        String mms,
        String mobileTelephoneNumber,
        String nickName,
        String officeLocation,
        String otherAddressCity,
        String otherAddressCountry,
        String otherAddressPostalCode,
        String otherAddressState,
        String otherAddressStreet,
        String pagerNumber,
		byte[] picture,
        String radioTelephoneNumber,
        String spouse,
        String suffix,
        String title,
        String webpage,
        String yomiCompanyName,
        String yomiFirstName,
        String yomiLastName
	){
		// Java evaluates these arguments left to right. If any factory throws, the ones after it
		// are not called and no Contact is returned. What each field ends up holding for a null or
		// empty input string depends entirely on that type's factory.
		return new Contact
		(
			AccountNameProperty.fromString(accountName), 
			Anniversary.parse(anniversary), 
			AssistantName.parse(assistantName), 
			AssistantTelephoneNumber.parse(assistantTelephoneNumber), 
			Birthday.fromString(birthday),   
			BusinessAddressCity.fromString(businessAddressCity), 
			BusinessAddressCountry.fromString(businessAddressCountry),
			BusinessAddressPostalCode.fromString(businessAddressPostalCode),
			BusinessAddressState.fromString(businessAddressState),
			BusinessAddressStreet.fromString(businessAddressStreet),   
			Body.parse(body), 
			// body size and truncation flag are left unset
			null, 
			null,
			BusinessFaxNumber.parse(businessFaxNumber), 
			BusinessTelephoneNumber.parse(businessTelephoneNumber), 
			Business2TelephoneNumber.fromString(business2TelephoneNumber),
			CarTelephoneNumber.parse(carTelephoneNumber), 
			categories, 
			children, 
			CompanyMainPhoneProperty.fromString(companyMainPhone), 
			CompanyName.fromString(companyName), 
			CustomerIdProperty.fromString(customerId), 
			Department.parse(department), 
			Email1Address.fromString(email1Address),
			Email2Address.parse(email2Address), 
			Email3Address.fromString(email3Address),
			FileAs.fromString(fileAs), 
			Alias.fromString(alias),
			WeightedRank.parse(weightedRank),
			FirstName.fromString(firstName), 
			GovernmentIdProperty.fromString(governmentId), 
			HomeAddressCity.parse(homeAddressCity),
			HomeAddressCountry.parse(homeAddressCountry), 
			HomeAddressPostalCode.parse(homeAddressPostalCode), 
			HomeAddressState.parse(homeAddressState), 
			HomeAddressStreet.parse(homeAddressStreet),   
			HomeFaxNumber.parse(homeFaxNumber),   
			HomeTelephoneNumber.parse(homeTelephoneNumber),
			Home2TelephoneNumber.fromString(home2TelephoneNumber),
			IMAddressProperty.fromString(imAddress), 
			IMAddress2Property.fromString(imAddress2), 
			IMAddress3Property.fromString(imAddress3), 
			JobTitle.parse(jobTitle), 
			LastName.fromString(lastName), 
			ManagerNameProperty.fromString(managerName), 
			MiddleName.parse(middleName), 
			MmsProperty.fromString(mms), 
			MobileTelephoneNumber.parse(mobileTelephoneNumber), 
			NickNameProperty.fromString(nickName), 
			OfficeLocation.parse(officeLocation), 
			OtherAddressCity.parse(otherAddressCity), 
			OtherAddressCountry.parse(otherAddressCountry), 
			OtherAddressPostalCode.of(otherAddressPostalCode), 
			OtherAddressState.fromString(otherAddressState), 
			OtherAddressStreet.parse(otherAddressStreet), 
			PagerNumber.parse(pagerNumber), 
			Picture.parseBytes(picture), 
			RadioTelephoneNumber.parse(radioTelephoneNumber), 
			Spouse.parse(spouse), 
			Suffix.fromString(suffix), 
			Title.parse(title), 
			Webpage.parse(webpage), 
			YomiCompanyName.fromString(yomiCompanyName), 
			YomiFirstName.fromString(yomiFirstName), 
			YomiLastName.parse(yomiLastName));
		
	}
	
	/**
	 * Reads one contact from an element whose direct children each carry a single property.
	 * Grandchildren are only visited if a property's own parser reads them. Tags that match no
	 * branch are skipped without error, and when a tag repeats, the last occurrence wins.
	 */
	public static Contact parse(Element root)
	{
		// Starting from the empty instance means any property whose tag is absent simply stays
		// null; there is no default value.
		Contact contact = new Contact();
		// The child count is read once, before the loop; the loop only reads the tree and never
		// adds or removes children.
		int s = root.getChildCount();
		for(int i = 0; i < s; i++)
		{
			// The cast assumes every child of root is an element. Each child is tested against the
			// branches below in order, and the first match assigns a field and moves on to the
			// next child.
			Element child = (Element)root.getChild(i);
			// Only the element name is compared, with case-sensitive String.equals, so the exact
			// spelling and capitalisation of each tag below matter.
			String tag = child.getName();
			// The attachments and body-element checks run before any tag-name comparison. A node
			// accepted by either one is consumed here and never reaches the name branches. For
			// example, if isBodyNode accepts a child named Body, that child fills rtfBody and the
			// Body branch below leaves body null.
			if(AttachmentsElement.isAttachmentsNode(child))
			{
				contact.htmlBody = AttachmentsElement.fromNode(child);
				continue;
			}
			// Checked after the attachments test, so a node that both predicates accept goes to
			// htmlBody, not rtfBody.
			if(BodyElement.isBodyNode(child))
			{
				contact.rtfBody = BodyElement.fromNode(child);
				continue;
			}
			// NativeBodyType is matched by plain name comparison, unlike the two body-element
			// checks above, which use their own predicates.
			if(tag.equals("NativeBodyType"))
			{
				contact.nativeBodyType = NativeBodyType.parse(child);
				continue;
			}
			
			// From here on every property has its own name test and a continue, so the order of
			// these branches only matters for the two predicate checks above. A new property needs
			// a field, a constructor parameter, a create parameter and a branch here.
			if(tag.equals("AccountName"))
			{
				contact.accountName = AccountNameProperty.parse(child);
				continue;
			}
			// Which node parser a branch calls, parse or parseNode, follows whatever that type
			// defines; the two names take the same element and are not interchangeable between
			// types.
			if(tag.equals("Anniversary"))
			{
				contact.anniversary = Anniversary.parseNode(child);
				continue;
			}
			if(tag.equals("AssistantName"))
			{
				contact.assistantName = AssistantName.parseNode(child);
				continue;
			}
			if(tag.equals("AssistantTelephoneNumber"))
			{
				contact.assistantTelephoneNumber = AssistantTelephoneNumber.parseNode(child);
				continue;
			}
			if(tag.equals("Birthday"))
			{
				contact.birthday = Birthday.parse(child);
				continue;
			}
			if(tag.equals("BusinessAddressCity"))
			{
				contact.businessAddressCity = BusinessAddressCity.parse(child);
				continue;
			}
			if(tag.equals("BusinessAddressCountry"))
			{
				contact.businessAddressCountry = BusinessAddressCountry.parse(child);
				continue;
			}
			if(tag.equals("BusinessAddressPostalCode"))
			{
				contact.businessAddressPostalCode = BusinessAddressPostalCode.parse(child);
				continue;
			}
			if(tag.equals("BusinessAddressState"))
			{
				contact.businessAddressState = BusinessAddressState.parse(child);
				continue;
			}
			if(tag.equals("BusinessAddressStreet"))
			{
				contact.businessAddressStreet = BusinessAddressStreet.parse(child);
				continue;
			}
			// Reached only for Body children that BodyElement.isBodyNode rejected. The plain Body
			// property is therefore set only when the earlier predicate does not claim the node.
			if(tag.equals("Body"))
			{
				contact.body = Body.parseNode(child);
				continue;
			}
			// BodySize and BodyTruncated are the only way these two fields are ever set, since
			// create always leaves them null.
			if(tag.equals("BodySize"))
			{
				contact.bodySize = BodySize.parse(child);
				continue;
			}
			if(tag.equals("BodyTruncated"))
			{
				contact.bodyTruncated = BodyTruncated.parseNode(child);
				continue;
			}
			if(tag.equals("BusinessFaxNumber"))
			{
				contact.businessFaxNumber = BusinessFaxNumber.parseNode(child);
				continue;
			}
			if(tag.equals("BusinessTelephoneNumber"))
			{
				contact.businessTelephoneNumber = BusinessTelephoneNumber.parseNode(child);
				continue;
			}
			if(tag.equals("Business2TelephoneNumber"))
			{
				contact.business2TelephoneNumber = Business2TelephoneNumber.parse(child);
				continue;
			}
			if(tag.equals("CarTelephoneNumber"))
			{
				contact.carTelephoneNumber = CarTelephoneNumber.parseNode(child);
				continue;
			}
			// Categories and Children are parsed from their whole element here, while create
			// receives them already built.
			if(tag.equals("Categories"))
			{
				contact.categories = Categories.parseNode(child);
				continue;
			}
			if(tag.equals("Children"))
			{
				contact.children = Children.parse(child);
				continue;
			}
			if(tag.equals("CompanyMainPhone"))
			{
				contact.companyMainPhone = CompanyMainPhoneProperty.parse(child);
				continue;
			}
			if(tag.equals("CompanyName"))
			{
				contact.companyName = CompanyName.parse(child);
				continue;
			}
			if(tag.equals("CustomerId"))
			{
				contact.customerId = CustomerIdProperty.parse(child);
				continue;
			}
			if(tag.equals("Department"))
			{
				contact.department = Department.parseNode(child);
				continue;
			}
			if(tag.equals("Email1Address"))
			{
				contact.email1Address = Email1Address.parse(child);
				continue;
			}
			if(tag.equals("Email2Address"))
			{
				contact.email2Address = Email2Address.parseNode(child);
				continue;
			}
			if(tag.equals("Email3Address"))
			{
				contact.email3Address = Email3Address.parse(child);
				continue;
			}
			if(tag.equals("FileAs"))
			{
				contact.fileAs = FileAs.parse(child);
				continue;
			}
			// Alias and WeightedRank are the two properties that the shorter create overload
			// cannot supply, so a parsed contact may carry values that such a contact never has.
			if(tag.equals("Alias"))
			{
				contact.alias = Alias.parse(child);
				continue;
			}
			if(tag.equals("WeightedRank"))
			{
				contact.weightedRank = WeightedRank.parseNode(child);
				continue;
			}
			if(tag.equals("FirstName"))
			{
				contact.firstName = FirstName.parse(child);
				continue;
			}
			if(tag.equals("GovernmentId"))
			{
				contact.governmentId = GovernmentIdProperty.parse(child);
				continue;
			}
			if(tag.equals("HomeAddressCity"))
			{
				contact.homeAddressCity = HomeAddressCity.parseNode(child);
				continue;
			}
			if(tag.equals("HomeAddressCountry"))
			{
				contact.homeAddressCountry = HomeAddressCountry.parseNode(child);
				continue;
			}
			if(tag.equals("HomeAddressPostalCode"))
			{
				contact.homeAddressPostalCode = HomeAddressPostalCode.parseNode(child);
				continue;
			}
			if(tag.equals("HomeAddressState"))
			{
				contact.homeAddressState = HomeAddressState.parseNode(child);
				continue;
			}
			if(tag.equals("HomeAddressStreet"))
			{
				contact.homeAddressStreet = HomeAddressStreet.parseNode(child);
				continue;
			}
			if(tag.equals("HomeFaxNumber"))
			{
				contact.homeFaxNumber = HomeFaxNumber.parseNode(child);
				continue;
			}
			if(tag.equals("HomeTelephoneNumber"))
			{
				contact.homeTelephoneNumber = HomeTelephoneNumber.parseNode(child);
				continue;
			}
			if(tag.equals("Home2TelephoneNumber"))
			{
				contact.home2TelephoneNumber = Home2TelephoneNumber.parse(child);
				continue;
			}
			if(tag.equals("IMAddress"))
			{
				contact.imAddress = IMAddressProperty.parse(child);
				continue;
			}
			if(tag.equals("IMAddress2"))
			{
				contact.imAddress2 = IMAddress2Property.parse(child);
				continue;
			}
			if(tag.equals("IMAddress3"))
			{
				contact.imAddress3 = IMAddress3Property.parse(child);
				continue;
			}
			if(tag.equals("JobTitle"))
			{
				contact.jobTitle = JobTitle.parseNode(child);
				continue;
			}
			if(tag.equals("LastName"))
			{
				contact.lastName = LastName.parse(child);
				continue;
			}
			if(tag.equals("ManagerName"))
			{
				contact.managerName = ManagerNameProperty.parse(child);
				continue;
			}
			if(tag.equals("MiddleName"))
			{
				contact.middleName = MiddleName.parseNode(child);
				continue;
			}
			// The tag is all upper case. Because the comparison is case-sensitive, a child spelled
			// any other way falls through every branch and mms stays null.
			if(tag.equals("MMS"))
			{
				contact.mms = MmsProperty.parse(child);
				continue;
			}
			if(tag.equals("MobileTelephoneNumber"))
			{
				contact.mobileTelephoneNumber = MobileTelephoneNumber.parseNode(child);
				continue;
			}
			if(tag.equals("NickName"))
			{
				contact.nickName = NickNameProperty.parse(child);
				continue;
			}
			if(tag.equals("OfficeLocation"))
			{
				contact.officeLocation = OfficeLocation.parseNode(child);
				continue;
			}
			if(tag.equals("OtherAddressCity"))
			{
				contact.otherAddressCity = OtherAddressCity.parseNode(child);
				continue;
			}
			if(tag.equals("OtherAddressCountry"))
			{
				contact.otherAddressCountry = OtherAddressCountry.parseNode(child);
				continue;
			}
			if(tag.equals("OtherAddressPostalCode"))
			{
				// In create this same type is built through OtherAddressPostalCode.of, while the
				// node path uses parse.
				contact.otherAddressPostalCode = OtherAddressPostalCode.parse(child);
				continue;
			}
			if(tag.equals("OtherAddressState"))
			{
				contact.otherAddressState = OtherAddressState.parse(child);
				continue;
			}
			if(tag.equals("OtherAddressStreet"))
			{
				contact.otherAddressStreet = OtherAddressStreet.parseNode(child);
				continue;
			}
			if(tag.equals("PagerNumber"))
			{
				contact.pagerNumber = PagerNumber.parseNode(child);
				continue;
			}
			// The node path uses Picture.parseNode, which takes the element; create uses
			// Picture.parseBytes on a byte array instead.
			if(tag.equals("Picture"))
			{
				contact.picture = Picture.parseNode(child);
				continue;
			}
			if(tag.equals("RadioTelephoneNumber"))
			{
				contact.radioTelephoneNumber = RadioTelephoneNumber.parseNode(child);
				continue;
			}
			if(tag.equals("Spouse"))
			{
				contact.spouse = Spouse.parseNode(child);
				continue;
			}
			if(tag.equals("Suffix"))
			{
				contact.suffix = Suffix.parse(child);
				continue;
			}
			if(tag.equals("Title"))
			{
				contact.title = Title.parseNode(child);
				continue;
			}
			if(tag.equals("Webpage"))
			{
				contact.webpage = Webpage.parseNode(child);
				continue;
			}
			if(tag.equals("YomiCompanyName"))
			{
				contact.yomiCompanyName = YomiCompanyName.parse(child);
				continue;
			}
			if(tag.equals("YomiFirstName"))
			{
				contact.yomiFirstName = YomiFirstName.parse(child);
				continue;
			}
			// Last test in the chain: a child that matches none of the branches above ends its
			// iteration without touching the contact.
			if(tag.equals("YomiLastName"))
			{
				contact.yomiLastName = YomiLastName.parseNode(child);
				continue;
			}
			
		}
		// parse never returns null itself; if root has no children or none match, the result is an
		// instance with every field null.
		return contact;
	}
	
}
