package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Mobile device policy settings that are required to be set on devices that
 * are managed.
 */
interface PolicySetting
{
   /** Element namespace for all objects */
   Namespace provisionType = Namespace.PROVISION;
   Namespace NAMESPACE = Namespace.PROVISION;
}
