package zalvilia.nfcchecklist.cloud

/**
 * An ACL rule of the selected calendar, named by the rule id that RemoveAclRuleWorker deletes.
 */
class AccessRule(val id: String)
