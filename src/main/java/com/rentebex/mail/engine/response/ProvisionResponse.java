/*
 * Parses a successful provision reply into a Provision model and answers device-policy questions
 * from it. Each query walks the policies array in order and returns the first value it finds. When
 * nothing is set, or the reply was empty, it falls back to a fixed default. A policy with parsed
 * settings is read field by field, while one carrying only raw XML is searched by findParamValue
 * for some queries and skipped by others. Numeric settings go through Integer.parseInt, so
 * non-numeric text throws NumberFormatException to the caller.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.policy.Policies;
import com.rentebex.mail.engine.policy.Policy;
import com.rentebex.mail.engine.policy.Provision;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class ProvisionResponse extends AbstractWbxmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.PROVISION;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(ProvisionResponse.class);
  
  /**
   * Null after an empty reply, which makes every policy query return its default.
   */
  private Provision provisionResult;
  
  public ProvisionResponse(HttpResponse response) throws HttpResponseException {
    super(response);
    try {
      provisionResult = Provision.parse(getRoot());
    } catch (EmptyResponseException e) {
      // an empty response leaves the result unset
    }
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  public Provision getProvisionResult() {
    return provisionResult;
  }
  
  public Policies getPolicyData() {
    return provisionResult != null ? provisionResult.policies : null;
  }
  
  /**
   * Null when the reply was empty, had no policies element, or that element holds no array.
   */
  public Policy[] getPolicies() {
    Policies policyData = getPolicyData();
    return policyData != null ? policyData.policies : null;
  }
  
  public boolean hasRemoteWipe() {
    // True whenever a remote-wipe element was parsed, whatever it contains; false for an empty
    // reply.
    return provisionResult != null ? provisionResult.remoteWipe != null : false;
  }
  
  /**
   * Parses the raw policy XML into a DOM and looks for a parm attribute whose value equals param.
   * It then returns the value of the attribute right after that one in the attribute map. It
   * returns null if parsing fails, if no attribute matches, or if the match is the last attribute.
   */
  private String findParamValue(String rawXml, String param) {
    String value = null;
    Document doc = null;
    DocumentBuilder docBuilder = null;
    
    try {
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      try {
        // Turns off external entity and external DTD loading for this parse. If the parser rejects
        // one feature, the exception skips the features after it and parsing goes on with the
        // parser's defaults.
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (ParserConfigurationException e) {
        // the parser does not support these features
      }
      docBuilder = docBuilderFactory.newDocumentBuilder();
      InputSource is = new InputSource();
      is.setCharacterStream(new StringReader(rawXml));    
      // Any failure here, such as malformed XML, lands in the catch below and makes the method
      // return null.
      doc = docBuilder.parse(is);
    } catch (Exception e) {
      return value;
    }
    // Elements come back in document order, so the first parm element holding a matching attribute
    // wins.
    NodeList list = doc.getElementsByTagName("parm");  
    for(int i = 0; i < list.getLength(); i++) {         
      Element ele = (Element) list.item(i);
      NamedNodeMap map = ele.getAttributes();    
                  
        //Get the number of attributes for the current node      
      if (map != null) {
        int numattrs = map.getLength();        
        for (int j = 0; j < numattrs; j++) {
          Node node = map.item(j);     
          String name = node.getNodeName();          
          // Compares param with the attribute's value, not its name. With attributes
          // name="MinimumPasswordLength" and value="6" in that map order, a search for
          // MinimumPasswordLength returns "6".
          if (param.equals(node.getNodeValue())) {
            // When the match is the last attribute, there is no attribute after it and null is
            // returned.
            return j + 1 < numattrs ? map.item(j+1).getNodeValue() : null;
          }
        }      
               
      }      
    }   
    
    return value;
  }
  
  /**
   * The first policy that sets requireDeviceEncryption decides, with nonzero meaning true. A
   * raw-XML policy is searched for the parameter "4131" and yields true when that parses to 0.
   * Returns false if nothing matches.
   */
  public boolean isEncryptionRequired() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null) {
          if (policy.data.settings != null) {
            if (policy.data.settings.requireDeviceEncryption != null) {
              return policy.data.settings.requireDeviceEncryption.getIntValue() != 0;
            }
          } else if (policy.data.rawXml != null) {
            // search for bool value
            String ret = findParamValue(policy.data.rawXml, "4131");
            if (ret != null) {
              return Integer.parseInt(ret) == 0;
            }
          }
          
        }
      }
    }
    return false;
  }
  
  /**
   * Reads only parsed settings; the first allowSimpleDevicePassword found decides, with nonzero
   * meaning allowed. With no such setting, or after an empty reply, it defaults to true, unlike
   * the other boolean queries.
   */
  public boolean isAllowSimplePassword() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null) {
          if (policy.data.settings != null) {
            if (policy.data.settings.allowSimpleDevicePassword != null) {
              return policy.data.settings.allowSimpleDevicePassword.getIntValue() != 0;
            }
          } else if (policy.data.rawXml != null) {
            // raw XML policies are not read for this value
          }
        }
      }
    }
    return true;
  }
  
  /**
   * The first policy that sets devicePasswordEnabled decides, with nonzero meaning required. A
   * raw-XML policy is searched for PasswordComplexity and yields true when that parses to 0, so
   * "0" gives true and "2" gives false.
   */
  public boolean isPasswordRequired() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null) {
          if (policy.data.settings != null) {
            if (policy.data.settings.devicePasswordEnabled != null) {
              return policy.data.settings.devicePasswordEnabled.getIntValue() != 0;
            } 
          } else if (policy.data.rawXml != null) {
            // search for bool value  
            String ret = findParamValue(policy.data.rawXml, "PasswordComplexity");
            if (ret != null) {
              return Integer.parseInt(ret) == 0;
            }
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Returns 0 without scanning unless isEncryptionRequired is true. Otherwise it reads the first
   * maxDevicePasswordFailedAttempts, just as getWipeThreshold does, and raw-XML policies are not
   * consulted.
   */
  public int getPasswordRetryCount() {
    if (isEncryptionRequired()) {
      Policy[] policies = getPolicies();
      if (policies != null) {
        for (Policy policy : policies) {
          if (policy != null && policy.data != null) {
            if (policy.data.settings != null) {
              if (policy.data.settings.maxDevicePasswordFailedAttempts != null) {
                return Integer.parseInt(policy.data.settings.maxDevicePasswordFailedAttempts.getText());
              }
            } else if (policy.data.rawXml != null) {
              // raw XML policies are not read for this value
            }
          }
        }
      }
    }
    
    return 0;
    
  }
  
  /**
   * Parsed settings give maxInactivityTimeDeviceLock unchanged. For raw XML, only an
   * AEFrequencyType of 1 leads to AEFrequencyValue times 60, so "5" returns 300. Returns 0 when
   * nothing applies.
   */
  public int getIdleTimeout() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null) {
          if (policy.data.settings != null) {
            if (policy.data.settings.maxInactivityTimeDeviceLock != null) {
              return Integer.parseInt(policy.data.settings.maxInactivityTimeDeviceLock.getText());
            }
          } else if (policy.data.rawXml != null) {
            // AEFrequencyValue is given in minutes
            String freqType = findParamValue(policy.data.rawXml, "AEFrequencyType");
            // Any other frequency type, or a missing one, leaves this policy without an answer and
            // the scan moves on.
            if(freqType != null && Integer.parseInt(freqType) == 1) {
              String freqValue = findParamValue(policy.data.rawXml, "AEFrequencyValue");
              if(freqValue != null) {
                return Integer.parseInt(freqValue) * 60;
              }
            }
          }
        }
      }
    }
    return 0;
  }
  
  /**
   * Returns the first maxDevicePasswordFailedAttempts, or for raw XML the DeviceWipeThreshold
   * parameter, so "8" returns 8.
   */
  public int getWipeThreshold() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null) {
          if (policy.data.settings != null) {
            if (policy.data.settings.maxDevicePasswordFailedAttempts != null) {
              return Integer.parseInt(policy.data.settings.maxDevicePasswordFailedAttempts.getText());
            }
          } else if (policy.data.rawXml != null) {
            // search for int value     
            String ret = findParamValue(policy.data.rawXml, "DeviceWipeThreshold");
            if (ret != null) {
              return Integer.parseInt(ret);
            }
          }
        }
      }
    }
    
    // -1 when no threshold is set
    return -1;
  }
  
  /**
   * Only parsed settings count; returns 0 when no policy sets maxAttachmentSize or the reply was
   * empty.
   */
  public int getMaxAttachmentSize() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null) {
          if (policy.data.settings != null) {
            if (policy.data.settings.maxAttachmentSize != null) {
              return Integer.parseInt(policy.data.settings.maxAttachmentSize.getText());
            }
          } else if (policy.data.rawXml != null) {
            // raw XML policies are not read for this value
          }
        }
      }
    }
    
    return 0;
  }
  
  /**
   * Reads minDevicePasswordLength, or the MinimumPasswordLength parameter from raw XML.
   */
  public int getMinPasswordLength() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null) {
          if (policy.data.settings != null) {
            if (policy.data.settings.minDevicePasswordLength != null) {
              return Integer.parseInt(policy.data.settings.minDevicePasswordLength.getText());
            }
          } else if (policy.data.rawXml != null) {
            // search for int value  
            String ret = findParamValue(policy.data.rawXml, "MinimumPasswordLength");
            if (ret != null) {
              return Integer.parseInt(ret);
            }
          }
        }
      }
    }
    
    // default is 1
    return 1;
  }
  
  /**
   * Policies without parsed settings, including raw-XML ones, are skipped entirely here.
   */
  public boolean isDeviceEncryptionEnabled() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null
            && policy.data.settings != null) {
          if (policy.data.settings.deviceEncryptionEnabled != null) {
            return policy.data.settings.deviceEncryptionEnabled.getIntValue() != 0;
          } 
        }
      }
    }
    return false;
  }
  
  /**
   * Unlike the other queries, flags that are present but zero do not end the scan. The first
   * policy with a nonzero requireStorageCardEncryption or deviceEncryptionEnabled returns true.
   */
  public boolean isStorageEncrypted() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null
            && policy.data.settings != null) {
          if (policy.data.settings.requireStorageCardEncryption != null
              && policy.data.settings.requireStorageCardEncryption.getIntValue() != 0) {
            return true;
          }
          if (policy.data.settings.deviceEncryptionEnabled != null
              && policy.data.settings.deviceEncryptionEnabled.getIntValue() != 0) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Defaults to false when no policy with parsed settings carries allowCamera.
   */
  public boolean isAllowCamera() {
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null
            && policy.data.settings != null) {
          if (policy.data.settings.allowCamera != null) {
            return policy.data.settings.allowCamera.getIntValue() != 0;
          } 
        }
      }
    }
    return false;
  }
  
  /** 
   * @return Value of maxHistoryItems, or 0 if no policy sets it.
   */  
  public int getMaxHistoryItems() {
    // Reads the devicePasswordHistory setting; raw-XML policies never supply it.
    Policy[] policies = getPolicies();
    if (policies != null) {
      for (Policy policy : policies) {
        if (policy != null && policy.data != null) {
          if (policy.data.settings != null) {
            if (policy.data.settings.devicePasswordHistory != null) {
              return Integer.parseInt(policy.data.settings.devicePasswordHistory.getText());
            }
          } else if (policy.data.rawXml != null) {
            // raw XML policies are not read for this value
          }
        }
      }
    }
    
    return 0;
  }
}
