<#function asType className>
<#if ["int", "short", "byte"]?seq_contains(className)><#return "int"></#if>
<#if ["long", "float", "double"]?seq_contains(className)><#return "Number"></#if>
<#if className == "boolean"><#return "Boolean"></#if>
<#return className>
</#function>
package ${package}.message
{
<#list imports as imp>
	import ${imp};
</#list>

	/**
	 * ${explain}
	 */
	public class ${className}Message
	{
<#list fields as field>
		/** ${field.explain} */
		public var ${field.name}:${asType(field.className)};

</#list>
		public function getId():int
		{
			return ${messageId?c};
		}
<#if messageQueue??>

		public function getQueue():String
		{
			return ${messageQueue};
		}
</#if>
<#if messageServer??>

		public function getServer():String
		{
			return ${messageServer};
		}
</#if>
	}
}
